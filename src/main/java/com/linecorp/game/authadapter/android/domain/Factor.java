/*
 * Holds one nullable factor id and has no getter, so it leaves only through reflection-based
 * serialisation.
 */
package com.linecorp.game.authadapter.android.domain;

/**
 * A ranking factor asked for in a merge request.
 */
public class Factor {
  private Integer factor;

  public Factor(Integer factor) {
    this.factor = factor;
  }
}
