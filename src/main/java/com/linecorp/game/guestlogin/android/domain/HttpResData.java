/*
 * Holder of a guest login answer's status, body and arrival time, filled through setters.
 */
package com.linecorp.game.guestlogin.android.domain;

/**
 * A guest login answer: status, body and when it arrived.
 */
public class HttpResData {
	/**
	 * Status kept as a long, 0 until set.
	 */
	private long resCode;
	private String resBody;
	private long resTime;

	public long getResCode() {
		return resCode;
	}

	public void setResCode(long resCode) {
		this.resCode = resCode;
	}

	public String getResBody() {
		return resBody;
	}

	public void setResBody(String resBody) {
		this.resBody = resBody;
	}

	public long getResTime() {
		return resTime;
	}

	public void setResTime(long resTime) {
		this.resTime = resTime;
	}
}
