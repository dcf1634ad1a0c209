/*
 * A present record with getters only, so its fields are filled by reflection, as a JSON parser
 * does.
 */
package com.linecorp.game.present.android.domain;

/**
 * A present waiting in the receiver's box.
 */
public class ReceivedPresent {
	private String id;
	private String contentId;
	private String from;
	private Long sentTimestamp;

	public String getId() {
		return id;
	}

	public String getContentId() {
		return contentId;
	}
}
