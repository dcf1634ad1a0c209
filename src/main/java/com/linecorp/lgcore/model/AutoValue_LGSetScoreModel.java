/*
 * Immutable value pairing a txid string with a list of score entries that carry factor types,
 * implementing the abstract accessors of LGSetScoreModel. The constructor rejects null for either
 * field, so equals and hashCode can dereference both fields without checks. Equality and hashing
 * use exactly these two fields.
 */
package com.linecorp.lgcore.model;

import com.linecorp.game.ranking.android.domain.ReqScoreDataWithFactorType;

import java.util.List;

final class AutoValue_LGSetScoreModel extends LGSetScoreModel {

  private final String txid;
  private final List<ReqScoreDataWithFactorType> inputScoreWithFactorType;

  AutoValue_LGSetScoreModel(
      String txid,
      List<ReqScoreDataWithFactorType> inputScoreWithFactorType) {
    if (txid == null) {
      throw new NullPointerException("Null txid");
    }
    this.txid = txid;
    if (inputScoreWithFactorType == null) {
      throw new NullPointerException("Null inputScoreWithFactorType");
    }
    this.inputScoreWithFactorType = inputScoreWithFactorType;
  }

  @Override
  public String txid() {
    return txid;
  }

  @Override
  public List<ReqScoreDataWithFactorType> inputScoreWithFactorType() {
    return inputScoreWithFactorType;
  }

  @Override
  public String toString() {
    return "LGSetScoreModel{"
        + "txid=" + txid + ", "
        + "inputScoreWithFactorType=" + inputScoreWithFactorType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any LGSetScoreModel is compared through its accessors, not only this class, so another
    // subclass with equal field values counts as equal.
    if (o instanceof LGSetScoreModel) {
      LGSetScoreModel that = (LGSetScoreModel) o;
      return (this.txid.equals(that.txid()))
           && (this.inputScoreWithFactorType.equals(that.inputScoreWithFactorType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash. Int
    // overflow simply wraps, and swapping the field order would change the result.
    int h = 1;
    h *= 1000003;
    h ^= this.txid.hashCode();
    h *= 1000003;
    h ^= this.inputScoreWithFactorType.hashCode();
    return h;
  }

}
