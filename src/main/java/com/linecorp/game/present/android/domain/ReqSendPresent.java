/*
 * A body that is only written, with two setters and no getters. A field left unset stays null.
 */
package com.linecorp.game.present.android.domain;

/**
 * Body of send-present: the present's content and its receiver.
 */
public class ReqSendPresent {
	private String contentId;
	private String to;

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
