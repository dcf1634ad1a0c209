package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Immutable value type built by AutoValue for a templated message. The list and maps are stored as
 * given, so the caller's later changes to them show through.
 */
@AutoValue
public abstract class LGSendMessageModel {

    /**
     * Returns the generated class for deserialization.
     */
    public static Type typeToken() {
        return AutoValue_LGSendMessageModel.class;
    }

    /**
     * Instance create method by each parameter
     *
     * @param userIds    user ID
     * @param templateId template ID
     * @param msg message
     * @param subMsg subMessage
     * @param altMsg alternative message
     * @param linkMsg linked message
     * @return LGSendMessageModel instance
     */
    public static LGSendMessageModel create(List<String> userIds, String templateId, Map<String, String> msg,
            Map<String, String> subMsg, Map<String, String> altMsg, Map<String, String> linkMsg) {
        // The four Map arguments share a type, so swapping msg, subMsg, altMsg or linkMsg compiles
        // silently.
        return new AutoValue_LGSendMessageModel(userIds, templateId, msg, subMsg, altMsg, linkMsg);
    }

    /**
     * Gets userIds.
     *
     * @return the userIds.
     */
    public abstract List<String> userIds();

    /**
     * Gets templateId.
     *
     * @return the templateId.
     */
    public abstract String templateId();

    /**
     * Gets msg.
     *
     * @return the msg.
     */
    public abstract Map<String, String> msg();

    /**
     * Gets subMsg.
     *
     * @return the subMsg.
     */
    public abstract Map<String, String> subMsg();

    /**
     * Gets altMsg.
     *
     * @return the altMsg.
     */
    public abstract Map<String, String> altMsg();

    /**
     * Gets linkMsg.
     *
     * @return the linkMsg.
     */
    public abstract Map<String, String> linkMsg();
}
