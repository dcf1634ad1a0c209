/*
 * The class is abstract, so the JSON parser must be given type, the generated
 * AutoValue_ResRegisterBody subclass, to build an instance.
 */
package com.linecorp.game.pushadapter.android.http.domain;

import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Answer of the push adapter's registration.
 */
public abstract class ResRegisterBody {
    public static final Type type = AutoValue_ResRegisterBody.class;

    public abstract Boolean success();

    public abstract JsonObject data();
}
