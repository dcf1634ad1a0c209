/*
 * Abstract value type for an Integer code and a message string, built through create. typeToken
 * returns the concrete implementing class.
 */
package com.linecorp.lgcore.model;

import java.lang.reflect.Type;

public abstract class LGErrorResponse {

  public abstract Integer code();

  public abstract String msg();

  public static LGErrorResponse create(Integer code, String msg) {
    return new AutoValue_LGErrorResponse(code, msg);
  }

  public static Type typeToken() {
    return AutoValue_LGErrorResponse.class;
  }
}
