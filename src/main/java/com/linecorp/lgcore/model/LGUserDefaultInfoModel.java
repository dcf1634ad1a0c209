package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

@AutoValue
public abstract class LGUserDefaultInfoModel {

    /**
     * Returns the generated class for deserialization.
     */
    public static Type typeToken() {
        return AutoValue_LGUserDefaultInfoModel.class;
    }

    /**
     * Instance create method by each parameter
     * @param txid txID
     * @param start start index
     * @param display display count
     * @param factor scene factor
     * @param contentId content ID
     * @param verifyToken verify token
     * @return LGUserDefaultInfoModel instance
     */
    public static LGUserDefaultInfoModel create(String txid, Integer start, Integer display, Integer factor,
            String contentId, String verifyToken) {
        // start, display and factor are all Integer, and contentId and verifyToken are both
        // String, so misordering compiles.
        return new AutoValue_LGUserDefaultInfoModel(txid, start, display, factor, contentId, verifyToken);
    }

    /**
     * Gets txid.
     * @return the txid.
     */
    public abstract String txid();

    /**
     * Gets start.
     * @return the start index.
     */
    public abstract Integer start();

    /**
     * Gets display.
     * @return the display.
     */
    public abstract Integer display();

    /**
     * Gets factor.
     * @return the factor.
     */
    public abstract Integer factor();

    /**
     * Gets contentId.
     * @return the contentId.
     */
    public abstract String contentId();

    /**
     * Gets verifyToken.
     * @return the verifyToken.
     */
    public abstract String verifyToken();
}
