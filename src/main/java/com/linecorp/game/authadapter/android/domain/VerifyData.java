/*
 * Holds the game token parsed from the verify answer; it has no setter.
 */
package com.linecorp.game.authadapter.android.domain;

/**
 * What the verify path answers: the game token for later requests.
 */
public class VerifyData {
  private String gameToken;

  public String getGameToken() {
    return gameToken;
  }
}
