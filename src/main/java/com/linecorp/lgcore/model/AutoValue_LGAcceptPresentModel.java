/*
 * A final value class with two required strings. The constructor rejects null, so equals and
 * hashCode can call methods on both fields without checks. Two models are equal when both strings
 * match, whatever their concrete class.
 */
package com.linecorp.lgcore.model;

/**
 * Value class of LGAcceptPresentModel; properties not marked nullable must not be null.
 */
final class AutoValue_LGAcceptPresentModel extends LGAcceptPresentModel {

  private final String txid;
  private final String presentId;

  AutoValue_LGAcceptPresentModel(
      String txid,
      String presentId) {
    // The checks run in field order, so when both are null the exception names txid.
    if (txid == null) {
      throw new NullPointerException("Null txid");
    }
    this.txid = txid;
    if (presentId == null) {
      throw new NullPointerException("Null presentId");
    }
    this.presentId = presentId;
  }

  @Override
  public String txid() {
    return txid;
  }

  @Override
  public String presentId() {
    return presentId;
  }

  @Override
  public String toString() {
    return "LGAcceptPresentModel{"
        + "txid=" + txid + ", "
        + "presentId=" + presentId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGAcceptPresentModel) {
      LGAcceptPresentModel that = (LGAcceptPresentModel) o;
      return (this.txid.equals(that.txid()))
           && (this.presentId.equals(that.presentId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field is mixed in by a multiply and then an XOR. For a txid of "a", whose hash is 97,
    // this step gives 1000003 ^ 97 = 999970.
    h *= 1000003;
    h ^= this.txid.hashCode();
    h *= 1000003;
    h ^= this.presentId.hashCode();
    return h;
  }

}
