/*
 * Mutable record of three optional numeric ranking settings, all Doubles that start null.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.common.base.MoreObjects;

import javax.annotation.Nullable;

public class InnerRankingMetaInfo {

  @Nullable
  private Double factor;
  @Nullable
  private Double factorType;
  @Nullable
  private Double reservedResetTimestamp;

  /**
   * Returns null until setFactor is called, so callers unboxing to double must check first.
   */
  @Nullable
  public Double getFactor() {
    return factor;
  }

  public void setFactor(Double factor) {
    this.factor = factor;
  }

  @Nullable
  public Double getFactorType() {
    return factorType;
  }

  public void setFactorType(Double factorType) {
    this.factorType = factorType;
  }

  @Nullable
  public Double getReservedResetTimestamp() {
    return reservedResetTimestamp;
  }

  public void setReservedResetTimestamp(Double reservedResetTimestamp) {
    this.reservedResetTimestamp = reservedResetTimestamp;
  }

  @Override
  public String toString() {
    // Adds no fields to the helper, so the output omits factor, factorType and
    // reservedResetTimestamp and shows only the class name.
    return MoreObjects.toStringHelper(this).toString();
  }
}
