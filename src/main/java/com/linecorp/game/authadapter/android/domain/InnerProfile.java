/*
 * Abstract profile type whose create factory and Type constant both point at the concrete
 * immutable implementation.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class InnerProfile {

  public abstract String displayName();

  public abstract String mid();

  public abstract String pictureUrl();

  public abstract String statusMessage();

  public static InnerProfile create(String displayName, String mid, String pictureUrl, String statusMessage) {
    return new AutoValue_InnerProfile(displayName, mid, pictureUrl, statusMessage);
  }

  /**
   * The anonymous TypeToken subclass captures AutoValue_InnerProfile, so callers get its
   * reflective Type.
   */
  public static Type type = new TypeToken<AutoValue_InnerProfile>(){}.getType();
}
