/*
 * Holds an immutable pair of a response predicate and a game token.
 */
package com.linecorp.lgcore.ext;

import com.google.auto.value.AutoValue;
import com.google.common.base.Predicate;

@AutoValue
public abstract class PredicateAndGameToken<V> {
  public abstract Predicate<V> predicate();
  public abstract String gameToken();

  /**
   * AutoValue rejects null for both arguments.
   */
  public static <V> PredicateAndGameToken<V> create(Predicate<V> predicate, String gameToken) {
    return new AutoValue_PredicateAndGameToken<V>(predicate, gameToken);
  }
}
