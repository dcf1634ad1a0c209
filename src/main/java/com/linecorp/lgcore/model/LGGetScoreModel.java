/*
 * Abstract value type pairing a txid with a list of ReqFactor entries. create builds the concrete
 * implementation, and typeToken returns its class as the Type to decode into.
 */
package com.linecorp.lgcore.model;

import com.linecorp.game.ranking.android.domain.ReqFactor;

import java.lang.reflect.Type;
import java.util.List;

public abstract class LGGetScoreModel {

  public abstract String txid();

  public abstract List<ReqFactor> listFactor();

  public static LGGetScoreModel create(String txid,
      List<ReqFactor> listFactor) {
    return new AutoValue_LGGetScoreModel(txid, listFactor);
  }

  public static Type typeToken() {
    return AutoValue_LGGetScoreModel.class;
  }
}
