package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

/**
 * Present send model
 */
@AutoValue
public abstract class LGSendPresentModel {

    /**
     * Returns the generated class for deserialization.
     */
    public static Type typeToken() {
        return AutoValue_LGSendPresentModel.class;
    }

    /**
     * Instance create method by each parameter
     * @param txid unique id
     * @param cid content ID
     * @param toUser recipient user id
     * @return LGSendPresentModel instance
     */
    public static LGSendPresentModel create(String txid, String cid, String toUser) {
        // The cid argument becomes the contentId property. The name differs between parameter and
        // accessor.
        return new AutoValue_LGSendPresentModel(txid, cid, toUser);
    }

    /**
     * Gets txid.
     * @return the txid.
     */
    public abstract String txid();

    /**
     * Gets contentId.
     * @return the contentId.
     */
    public abstract String contentId();

    /**
     * Gets toUser.
     * @return the recipient user id.
     */
    public abstract String toUser();
}
