/*
 * Mutable holder of a guest's mid, tokens and expiry, filled through setters.
 */
package com.linecorp.game.guestlogin.android.domain;

/**
 * A guest's credentials: its mid, tokens and when the access token expires (epoch ms).
 */
public class GuestAuth {
	private String mid;
	private String accessToken;
	private String refreshToken;
	private long expiresDate;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getExpiresDate() {
		return expiresDate;
	}

	public void setExpiresDate(long expiresDate) {
		this.expiresDate = expiresDate;
	}

	@Override
	public String toString() {
		// Leaves both tokens out, so logging the object shows only the mid and expiry.
		return "GuestAuth{mid=" + mid + ", expiresDate=" + expiresDate + "}";
	}
}
