/*
 * Base of the answer classes, filled by the JSON parser. ServerCommunicator treats a statusCode of
 * exactly 0 as success and any other value as a failure.
 */
package com.linecorp.game.network.android.http.domain;

/**
 * Status every server answer carries: 0 and a message when it succeeded, an error code otherwise.
 */
public class ResBase {
	private long statusCode;
	/**
	 * Starts empty, so an answer that leaves the message out still gives a non-null string.
	 */
	private String statusMessage = "";

	public long getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(long statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
