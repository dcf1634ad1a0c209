package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

/**
 * Pending list model
 */
@AutoValue
public abstract class LGPendingListModel {

    /**
     * Returns the generated class for deserialization.
     */
    public static Type typeToken() {
        return AutoValue_LGPendingListModel.class;
    }

    /**
     * Create pending list model
     * @param txid unique ID
     * @param startIdx start index
     * @param count the data count at a time
     * @return LGPendingListModel instance
     */
    public static LGPendingListModel create(String txid, Integer startIdx, Integer count) {
        // startIdx and count are both Integer, so swapping them still compiles.
        return new AutoValue_LGPendingListModel(txid, startIdx, count);
    }

    /**
     * Gets txid.
     * @return the txid.
     */
    public abstract String txid();

    /**
     * Gets start index.
     * @return the start index.
     */
    public abstract Integer startIdx();

    /**
     * Gets the data count at a time.
     * @return the count.
     */
    public abstract Integer count();
}
