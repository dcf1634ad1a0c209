/*
 * Immutable AutoValue wrapper around a single txid string.
 */
package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;
import com.linecorp.game.commons.android.LGTxid;

import java.lang.reflect.Type;

@AutoValue
public abstract class LGTxidModel {

    public static Type typeToken() {
        return AutoValue_LGTxidModel.class;
    }

    public static LGTxidModel create(String txid) {
        return new AutoValue_LGTxidModel(txid);
    }

    /**
     * Calls LGTxid.get on every call rather than caching it, so each instance carries whatever it
     * returns at that moment.
     */
    public static LGTxidModel getDefault() {
        return create(LGTxid.get());
    }

    public abstract String txid();
}
