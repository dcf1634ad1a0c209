/*
 * Abstract error type exposing a code and a message, with a factory and a reflective Type for the
 * concrete immutable class.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class InnerResError {

  public abstract Integer code();

  public abstract String msg();

  public static InnerResError create(Integer code, String msg) {
    return new AutoValue_InnerResError(code, msg);
  }

  public static Type type = new TypeToken<AutoValue_InnerResError>(){}.getType();

}
