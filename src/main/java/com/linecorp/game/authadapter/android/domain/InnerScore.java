/*
 * Mutable score record with best, current-best and previous-best scores, a factor and a
 * last-update value, all nullable Doubles that start null.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.common.base.MoreObjects;

import javax.annotation.Nullable;

public class InnerScore {

  @Nullable
  private Double scoreBest;
  @Nullable
  private Double curScoreBest;
  @Nullable
  private Double prevScoreBest;
  @Nullable
  private Double factor;
  @Nullable
  private Double lastUpdate;

  @Nullable
  public Double getScoreBest() {
    return scoreBest;
  }

  /**
   * Takes a primitive double, so the value is boxed and this setter cannot clear the field back to
   * null; the same holds for the current-best and previous-best setters.
   */
  public void setScoreBest(double scoreBest) {
    this.scoreBest = scoreBest;
  }

  @Nullable
  public Double getCurScoreBest() {
    return curScoreBest;
  }

  public void setCurScoreBest(double curScoreBest) {
    this.curScoreBest = curScoreBest;
  }

  @Nullable
  public Double getPrevScoreBest() {
    return prevScoreBest;
  }

  public void setPrevScoreBest(double prevScoreBest) {
    this.prevScoreBest = prevScoreBest;
  }

  @Nullable
  public Double getFactor() {
    return factor;
  }

  /**
   * Unlike the three score setters, this one takes a boxed Double and accepts null, as does
   * setLastUpdate.
   */
  public void setFactor(Double factor) {
    this.factor = factor;
  }

  @Nullable
  public Double getLastUpdate() {
    return lastUpdate;
  }

  public void setLastUpdate(Double lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).toString();
  }

}
