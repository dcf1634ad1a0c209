/*
 * Mutable holder of a login's mid, access token, refresh token and expiry, filled through setters
 * and read through getters; nothing here validates or copies the values.
 */
package com.linecorp.game.authadapter.android.domain;

/**
 * A login's credentials: the user's mid, its tokens and when the access token expires.
 */
public class AuthInfo {
  private String mid;
  private String accessToken;
  private String refreshToken;
  /**
   * Holds whatever setExpiresDate received, and reads 0 until it is set.
   */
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
}
