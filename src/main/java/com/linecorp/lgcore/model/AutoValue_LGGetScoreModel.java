/*
 * Immutable score request holding a txid string and a required list of ReqFactor values. The
 * constructor rejects nulls, and both parts take part in equals and hashCode.
 */
package com.linecorp.lgcore.model;

import com.linecorp.game.ranking.android.domain.ReqFactor;
import java.util.List;

/**
 * Value class of LGGetScoreModel; properties not marked nullable must not be null.
 */
final class AutoValue_LGGetScoreModel extends LGGetScoreModel {

  private final String txid;
  private final List<ReqFactor> listFactor;

  AutoValue_LGGetScoreModel(
      String txid,
      List<ReqFactor> listFactor) {
    if (txid == null) {
      throw new NullPointerException("Null txid");
    }
    this.txid = txid;
    if (listFactor == null) {
      throw new NullPointerException("Null listFactor");
    }
    // The list is kept by reference. An empty list is accepted, and later changes to the list show
    // up in listFactor() and in the hash.
    this.listFactor = listFactor;
  }

  @Override
  public String txid() {
    return txid;
  }

  @Override
  public List<ReqFactor> listFactor() {
    return listFactor;
  }

  @Override
  public String toString() {
    return "LGGetScoreModel{"
        + "txid=" + txid + ", "
        + "listFactor=" + listFactor
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGGetScoreModel) {
      LGGetScoreModel that = (LGGetScoreModel) o;
      // The list half of the comparison relies on ReqFactor.equals for each element, in list
      // order.
      return (this.txid.equals(that.txid()))
           && (this.listFactor.equals(that.listFactor()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.txid.hashCode();
    h *= 1000003;
    h ^= this.listFactor.hashCode();
    return h;
  }

}
