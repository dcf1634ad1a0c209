/*
 * Immutable wrapper around one required list of mids strings, with equality and hashing based on
 * the list.
 */
package com.linecorp.lgcore.model;

import java.util.List;

/**
 * Value class of LGGetProfilesRequestModel; properties not marked nullable must not be null.
 */
final class AutoValue_LGGetProfilesRequestModel extends LGGetProfilesRequestModel {

  private final List<String> mids;

  AutoValue_LGGetProfilesRequestModel(
      List<String> mids) {
    if (mids == null) {
      throw new NullPointerException("Null mids");
    }
    // The reference is kept as given, so equals, hashCode and toString follow whatever the list
    // holds at the moment they are called.
    this.mids = mids;
  }

  @Override
  public List<String> mids() {
    return mids;
  }

  @Override
  public String toString() {
    return "LGGetProfilesRequestModel{"
        + "mids=" + mids
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGGetProfilesRequestModel) {
      LGGetProfilesRequestModel that = (LGGetProfilesRequestModel) o;
      // List.equals compares element by element in order, so the same mids in another order are
      // not equal.
      return (this.mids.equals(that.mids()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.mids.hashCode();
    return h;
  }

}
