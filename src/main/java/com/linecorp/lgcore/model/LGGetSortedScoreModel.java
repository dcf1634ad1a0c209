package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

/**
 * Immutable value type built by AutoValue. Instances come only from create, and equality compares
 * all four fields.
 */
@AutoValue
public abstract class LGGetSortedScoreModel {

    /**
     * Hands back the generated implementation class, so a deserializer can build the concrete type
     * behind the abstract one.
     */
    public static Type typeToken() {
        return AutoValue_LGGetSortedScoreModel.class;
    }

    /**
     * Instance create method by each parameter
     * @param txid unique id
     * @param factor score index
     * @param start start index
     * @param count count
     * @return LGGetSortedScoreModel instance
     */
    public static LGGetSortedScoreModel create(String txid, Integer factor, Integer start, Integer count) {
        // Arguments go to the generated constructor in declared order. Swapping factor, start or
        // count compiles cleanly because all three are Integer.
        return new AutoValue_LGGetSortedScoreModel(txid, factor, start, count);
    }

    /**
     * Gets txid.
     * @return the txid.
     */
    public abstract String txid();

    /**
     * Gets factor.
     * @return the score index.
     */
    public abstract Integer factor();

    /**
     * Gets start.
     * @return the start index.
     */
    public abstract Integer start();

    /**
     * Gets count.
     * @return the count.
     */
    public abstract Integer count();

}
