/*
 * Request parameter set once in the constructor; with no getters, its four fields are read only
 * reflectively, as a JSON serialiser does.
 */
package com.linecorp.game.authadapter.android.domain;

/**
 * A ranking factor, the access token whose friends are ranked, and the page: a 0-based start and
 * a count.
 */
public class FactorWithToken {
  private Integer factor;
  private String accessToken;
  private int start;
  private int count;

  public FactorWithToken(Integer factor, String accessToken, int start, int count) {
    this.factor = factor;
    this.accessToken = accessToken;
    this.start = start;
    this.count = count;
  }
}
