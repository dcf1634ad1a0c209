/*
 * Holds an immutable triple of a txid string and two Integer values, startIdx and count, none of
 * which may be null. The constructor enforces non-null values, the accessors return the stored
 * values, and equals, hashCode and toString all use the same three fields in the same order.
 */
package com.linecorp.lgcore.model;

final class AutoValue_LGPendingListModel extends LGPendingListModel {

  private final String txid;

  private final Integer startIdx;

  private final Integer count;

  AutoValue_LGPendingListModel(
      String txid,
      Integer startIdx,
      Integer count) {
    // Rejects a null argument before storing it, checking in parameter order, so a call with both
    // txid and count null reports "Null txid".
    if (txid == null) {
      throw new NullPointerException("Null txid");
    }
    this.txid = txid;
    if (startIdx == null) {
      throw new NullPointerException("Null startIdx");
    }
    this.startIdx = startIdx;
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
  public Integer startIdx() {
    return startIdx;
  }

  @Override
  public Integer count() {
    return count;
  }

  @Override
  public String toString() {
    return "LGPendingListModel{"
         + "txid=" + txid + ", "
         + "startIdx=" + startIdx + ", "
         + "count=" + count
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGPendingListModel) {
      LGPendingListModel that = (LGPendingListModel) o;
      // Integer.equals compares values, not identity, so two instances with separately boxed
      // startIdx values of 1000 still match.
      return (this.txid.equals(that.txid()))
           && (this.startIdx.equals(that.startIdx()))
           && (this.count.equals(that.count()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.txid.hashCode();
    h *= 1000003;
    h ^= this.startIdx.hashCode();
    h *= 1000003;
    h ^= this.count.hashCode();
    return h;
  }

}
