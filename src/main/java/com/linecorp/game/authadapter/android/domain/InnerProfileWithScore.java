/*
 * Abstract scored-profile type with a factory that merges an existing profile and a score into the
 * concrete immutable value.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class InnerProfileWithScore {

  public abstract String displayName();

  public abstract String mid();

  public abstract String pictureUrl();

  public abstract String statusMessage();

  public abstract Double curScoreBest();

  public static InnerProfileWithScore create(InnerProfile profile, Double score) {
    // A null profile fails on its first accessor call; a null score fails in the constructor with
    // "Null curScoreBest".
    return new AutoValue_InnerProfileWithScore(profile.displayName(), profile.mid(), profile.pictureUrl(), profile.statusMessage(), score);
  }

  public final static Type type = new TypeToken<AutoValue_InnerProfileWithScore>(){}.getType();

}
