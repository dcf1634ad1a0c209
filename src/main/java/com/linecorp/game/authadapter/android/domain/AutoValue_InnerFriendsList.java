/*
 * Immutable value holding a friends-list page: four numeric counters and a list of profiles. The
 * constructor rejects any null component, so equals, hashCode and toString can dereference every
 * field without checks, and equality and hashing cover all five fields.
 */
package com.linecorp.game.authadapter.android.domain;

import java.util.List;

final class AutoValue_InnerFriendsList extends InnerFriendsList {

  private final Double count;
  private final Double display;
  private final Double start;
  private final Double total;
  private final List<AutoValue_InnerProfile> contacts;

  AutoValue_InnerFriendsList(
      Double count,
      Double display,
      Double start,
      Double total,
      List<AutoValue_InnerProfile> contacts) {
    // Checks run in parameter order, so when several arguments are null the exception names the
    // first; with count and contacts both null it reports "Null count".
    if (count == null) {
      throw new NullPointerException("Null count");
    }
    this.count = count;
    if (display == null) {
      throw new NullPointerException("Null display");
    }
    this.display = display;
    if (start == null) {
      throw new NullPointerException("Null start");
    }
    this.start = start;
    if (total == null) {
      throw new NullPointerException("Null total");
    }
    this.total = total;
    if (contacts == null) {
      throw new NullPointerException("Null contacts");
    }
    this.contacts = contacts;
  }

  @Override
  public Double count() {
    return count;
  }

  @Override
  public Double display() {
    return display;
  }

  @Override
  public Double start() {
    return start;
  }

  @Override
  public Double total() {
    return total;
  }

  @Override
  public List<AutoValue_InnerProfile> contacts() {
    return contacts;
  }

  @Override
  public String toString() {
    return "InnerFriendsList{"
        + "count=" + count + ", "
        + "display=" + display + ", "
        + "start=" + start + ", "
        + "total=" + total + ", "
        + "contacts=" + contacts
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InnerFriendsList) {
      InnerFriendsList that = (InnerFriendsList) o;
      // Compares against any InnerFriendsList through its accessors, so another implementation
      // with equal values is equal; contacts uses List.equals, element by element in order.
      return (this.count.equals(that.count()))
           && (this.display.equals(that.display()))
           && (this.start.equals(that.start()))
           && (this.total.equals(that.total()))
           && (this.contacts.equals(that.contacts()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
    // that field's hash; after the first step h is 1000003 before count's hash is mixed in, and
    // later products wrap on int overflow.
    int h = 1;
    h *= 1000003;
    h ^= this.count.hashCode();
    h *= 1000003;
    h ^= this.display.hashCode();
    h *= 1000003;
    h ^= this.start.hashCode();
    h *= 1000003;
    h ^= this.total.hashCode();
    h *= 1000003;
    h ^= this.contacts.hashCode();
    return h;
  }

}
