/*
 * Abstract page of friends whose concrete class is the AutoValue one; all counts are Doubles as
 * parsed from JSON.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.common.collect.ImmutableList;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * One page of friends in the merge answer: the page's place and size, the total, and the profiles.
 */
public abstract class InnerFriendsList {
  public abstract Double count();
  public abstract Double display();
  public abstract Double start();
  public abstract Double total();
  public abstract List<AutoValue_InnerProfile> contacts();

  public static InnerFriendsList createEmpty() {
    // Empty page with every number 0.0 and an immutable empty contact list, for callers that need
    // a value instead of null.
    return new AutoValue_InnerFriendsList(0.0, 0.0, 0.0, 0.0, ImmutableList.<AutoValue_InnerProfile>of());
  }

  /**
   * Gson token for the concrete AutoValue class, since the abstract type cannot be instantiated
   * while parsing.
   */
  public static Type type = new TypeToken<AutoValue_InnerFriendsList>(){}.getType();
}
