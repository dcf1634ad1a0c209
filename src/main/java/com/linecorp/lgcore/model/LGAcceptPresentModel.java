/*
 * Abstract value type for a txid and a presentId. create builds the concrete
 * AutoValue_LGAcceptPresentModel, and typeToken returns that concrete class as a Type rather than
 * the abstract one.
 */
package com.linecorp.lgcore.model;

import java.lang.reflect.Type;

public abstract class LGAcceptPresentModel {
    public abstract String txid();

    public abstract String presentId();

    public static LGAcceptPresentModel create(String txid, String presentId) {
        return new AutoValue_LGAcceptPresentModel(txid, presentId);
    }

    public static Type typeToken() {
        return AutoValue_LGAcceptPresentModel.class;
    }
}
