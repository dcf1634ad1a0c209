/*
 * Wraps one device id string in an immutable AutoValue value for push registration requests.
 */
package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

/**
 * Request model for push device registration.
 */
@AutoValue
public abstract class LGPushRegisterModel {

    public static Type typeToken() {
        return AutoValue_LGPushRegisterModel.class;
    }

    /**
     * A null device id makes AutoValue's constructor throw NullPointerException.
     */
    public static LGPushRegisterModel create(String deviceId) {
        return new AutoValue_LGPushRegisterModel(deviceId);
    }

    /**
     * Gets Device Id.
     */
    public abstract String deviceId();

}
