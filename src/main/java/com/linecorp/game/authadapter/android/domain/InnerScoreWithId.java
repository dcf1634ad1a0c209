/*
 * Read-only pair of a friend's mid and score filled by deserialisation; either may be null.
 */
package com.linecorp.game.authadapter.android.domain;

/**
 * A friend's best score in the merge answer's sorted scores.
 */
public class InnerScoreWithId {
  private String mid;
  private Double score;

  public String getMid() {
    return mid;
  }

  public Double getScore() {
    return score;
  }
}
