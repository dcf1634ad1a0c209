/*
 * Immutable pair of a predicate and a game-token string, the value type behind the
 * PredicateAndGameToken.create calls that Helper makes before handing the pair to a caller's
 * function. Both fields are rejected when null at construction, so equals, hashCode and toString
 * can dereference them without checks.
 */
package com.linecorp.lgcore.ext;

import com.google.common.base.Predicate;

final class AutoValue_PredicateAndGameToken<V> extends PredicateAndGameToken<V> {

  private final Predicate<V> predicate;
  private final String gameToken;

  AutoValue_PredicateAndGameToken(
      Predicate<V> predicate,
      String gameToken) {
    if (predicate == null) {
      throw new NullPointerException("Null predicate");
    }
    this.predicate = predicate;
    if (gameToken == null) {
      throw new NullPointerException("Null gameToken");
    }
    this.gameToken = gameToken;
  }

  @Override
  public Predicate<V> predicate() {
    return predicate;
  }

  @Override
  public String gameToken() {
    return gameToken;
  }

  @Override
  public String toString() {
    return "PredicateAndGameToken{"
         + "predicate=" + predicate + ", "
         + "gameToken=" + gameToken
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any PredicateAndGameToken is accepted and compared through its accessors, so an instance of
    // another subclass with equal fields also counts as equal.
    if (o instanceof PredicateAndGameToken) {
      PredicateAndGameToken<?> that = (PredicateAndGameToken<?>) o;
      return (this.predicate.equals(that.predicate()))
           && (this.gameToken.equals(that.gameToken()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // The hash starts at 1 and, for each field in declaration order, multiplies by 1000003 and
    // then XORs in that field's hash; with both field hashes 0 the result is 1000003 squared,
    // which wraps in int arithmetic.
    h *= 1000003;
    h ^= this.predicate.hashCode();
    h *= 1000003;
    h ^= this.gameToken.hashCode();
    return h;
  }

}
