/*
 * Immutable value holding a single non-null txid string for LGTxidModel. The constructor throws
 * NullPointerException on null, and toString, equals and hashCode depend on txid alone.
 */
package com.linecorp.lgcore.model;

final class AutoValue_LGTxidModel extends LGTxidModel {

  private final String txid;

  AutoValue_LGTxidModel(
      String txid) {
    if (txid == null) {
      throw new NullPointerException("Null txid");
    }
    this.txid = txid;
  }

  @Override
  public String txid() {
    return txid;
  }

  @Override
  public String toString() {
    return "LGTxidModel{"
        + "txid=" + txid
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGTxidModel) {
      LGTxidModel that = (LGTxidModel) o;
      return (this.txid.equals(that.txid()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is (1 * 1000003) XOR txid.hashCode(), so two instances with equal txid strings
    // always hash alike.
    int h = 1;
    h *= 1000003;
    h ^= this.txid.hashCode();
    return h;
  }

}
