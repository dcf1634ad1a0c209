/*
 * Immutable AutoValue value pairing a Long id with an Integer read-confirm type.
 */
package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

import java.lang.reflect.Type;

@AutoValue
public abstract class LGLanReadConfirmModel {

    public static Type typeToken() {
        return AutoValue_LGLanReadConfirmModel.class;
    }

    /**
     * Neither argument is marked nullable, so AutoValue's constructor throws NullPointerException
     * on null.
     */
    public static LGLanReadConfirmModel create(Long id, Integer readConfirmType) {
        return new AutoValue_LGLanReadConfirmModel(id, readConfirmType);
    }

    public abstract Long id();

    public abstract Integer readConfirmType();
}
