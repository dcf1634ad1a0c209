/*
 * A body that is only written: id is set here and has no getter.
 */
package com.linecorp.game.present.android.domain;

/**
 * Body of accept-present: the received present's id.
 */
public class ReqAcceptPresent {
	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
