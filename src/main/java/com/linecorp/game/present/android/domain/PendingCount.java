/*
 * Both counts start at 0, so a count the answer leaves out reads as 0 rather than null.
 */
package com.linecorp.game.present.android.domain;

/**
 * How many presents wait to be accepted: sent by users and by the game's administrators.
 */
public class PendingCount {
	private Long user = 0L;
	private Long admin = 0L;

	public Long getUser() {
		return user;
	}

	public Long getAdmin() {
		return admin;
	}
}
