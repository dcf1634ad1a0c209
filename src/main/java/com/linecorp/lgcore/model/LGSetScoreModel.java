package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;
import com.linecorp.game.ranking.android.domain.ReqScoreDataWithFactorType;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Immutable value type built by AutoValue pairing a txid with a list of scores. The list is held
 * as given.
 */
@AutoValue
public abstract class LGSetScoreModel {

    /**
     * Returns the generated class for deserialization.
     */
    public static Type typeToken() {
        return AutoValue_LGSetScoreModel.class;
    }

    /**
     * Instance create method by each parameter
     * @param txid unique id
     * @param inputScoreWithFactorType ScoreData List
     * @return LGSetScoreModel instance
     */
    public static LGSetScoreModel create(String txid, List<ReqScoreDataWithFactorType> inputScoreWithFactorType) {
        // Stores the list reference as passed, so mutating it afterwards changes this value.
        return new AutoValue_LGSetScoreModel(txid, inputScoreWithFactorType);
    }

    /**
     * Gets txid.
     * @return the txid.
     */
    public abstract String txid();

    /**
     * Gets inputScoreWithFactorType.
     * @return the inputScoreWithFactorType.
     */
    public abstract List<ReqScoreDataWithFactorType> inputScoreWithFactorType();

}
