package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Nelo model
 */
@AutoValue
public abstract class LGNeloModel {

    /**
     * Gson type of the generated class.
     */
    public static Type type = new TypeToken<AutoValue_LGNeloModel>() {}.getType();

    /**
     * Five arguments, four of them Strings, so the compiler does not catch misordering between
     * errorCode, message, location and stabilityValue.
     */
    public static LGNeloModel create(Integer logLevel, String errorCode, String message, String location, String stabilityValue) {
        return new AutoValue_LGNeloModel(logLevel, errorCode, message, location, stabilityValue);
    }

    /**
     * Returns the generated class for deserialization.
     */
    public static Type typeToken() {
        return AutoValue_LGNeloModel.class;
    }

    /**
     * Gets log level.
     * @return the log level.
     */
    public abstract Integer logLevel();

    /**
     * Gets error code.
     * @return the error code.
     */
    public abstract String errorCode();

    /**
     * Gets message.
     * @return the message.
     */
    public abstract String message();

    /**
     * Gets location.
     * @return the location.
     */
    public abstract String location();

    /**
     * Gets stability.
     * @return the stabilityValue.
     */
    public abstract String stabilityValue();
}
