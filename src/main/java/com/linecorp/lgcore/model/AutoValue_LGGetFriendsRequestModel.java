/*
 * Immutable start/display pair for a paged friends request. Both values are required, and equality
 * and hashing use both, in that order.
 */
package com.linecorp.lgcore.model;

/**
 * Value class of LGGetFriendsRequestModel; properties not marked nullable must not be null.
 */
final class AutoValue_LGGetFriendsRequestModel extends LGGetFriendsRequestModel {

  private final Integer start;
  private final Integer display;

  AutoValue_LGGetFriendsRequestModel(
      Integer start,
      Integer display) {
    // Nothing here checks the range, so a negative start or a zero display is stored as given.
    if (start == null) {
      throw new NullPointerException("Null start");
    }
    this.start = start;
    if (display == null) {
      throw new NullPointerException("Null display");
    }
    this.display = display;
  }

  @Override
  public Integer start() {
    return start;
  }

  @Override
  public Integer display() {
    return display;
  }

  @Override
  public String toString() {
    return "LGGetFriendsRequestModel{"
        + "start=" + start + ", "
        + "display=" + display
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any LGGetFriendsRequestModel qualifies, and the boxed Integers are compared with equals, so
    // values are compared rather than references.
    if (o instanceof LGGetFriendsRequestModel) {
      LGGetFriendsRequestModel that = (LGGetFriendsRequestModel) o;
      return (this.start.equals(that.start()))
           && (this.display.equals(that.display()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Integer.hashCode is the value itself, so start 0 and display 10 hash to ((1 * 1000003) ^ 0)
    // * 1000003 ^ 10, wrapping on overflow.
    int h = 1;
    h *= 1000003;
    h ^= this.start.hashCode();
    h *= 1000003;
    h ^= this.display.hashCode();
    return h;
  }

}
