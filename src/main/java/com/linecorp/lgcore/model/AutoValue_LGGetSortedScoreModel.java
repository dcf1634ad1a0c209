/*
 * Immutable request for a sorted range of scores: a txid plus factor, start and count integers,
 * all required. Fields are checked and assigned in parameter order, and equals and hashCode walk
 * them in that same order.
 */
package com.linecorp.lgcore.model;

/**
 * Value class of LGGetSortedScoreModel; properties not marked nullable must not be null.
 */
final class AutoValue_LGGetSortedScoreModel extends LGGetSortedScoreModel {

  private final String txid;
  private final Integer factor;
  private final Integer start;
  private final Integer count;

  AutoValue_LGGetSortedScoreModel(
      String txid,
      Integer factor,
      Integer start,
      Integer count) {
    // The exception names the first null in parameter order; for example, with both factor and
    // count null it reports "Null factor".
    if (txid == null) {
      throw new NullPointerException("Null txid");
    }
    this.txid = txid;
    if (factor == null) {
      throw new NullPointerException("Null factor");
    }
    this.factor = factor;
    if (start == null) {
      throw new NullPointerException("Null start");
    }
    this.start = start;
    // Only null is rejected, so a count of zero or a negative start passes through unchanged.
    if (count == null) {
      throw new NullPointerException("Null count");
    }
    this.count = count;
  }

  @Override
  public String txid() {
    return txid;
  }

  @Override
  public Integer factor() {
    return factor;
  }

  @Override
  public Integer start() {
    return start;
  }

  @Override
  public Integer count() {
    return count;
  }

  @Override
  public String toString() {
    return "LGGetSortedScoreModel{"
        + "txid=" + txid + ", "
        + "factor=" + factor + ", "
        + "start=" + start + ", "
        + "count=" + count
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGGetSortedScoreModel) {
      LGGetSortedScoreModel that = (LGGetSortedScoreModel) o;
      return (this.txid.equals(that.txid()))
           && (this.factor.equals(that.factor()))
           && (this.start.equals(that.start()))
           && (this.count.equals(that.count()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field folds in as h = (h * 1000003) ^ hash of the field, so swapping the values of
    // start and count usually gives a different hash.
    int h = 1;
    h *= 1000003;
    h ^= this.txid.hashCode();
    h *= 1000003;
    h ^= this.factor.hashCode();
    h *= 1000003;
    h ^= this.start.hashCode();
    h *= 1000003;
    h ^= this.count.hashCode();
    return h;
  }

}
