/*
 * Immutable profile value with four required strings; construction fails on any null, which lets
 * equality, hashing and toString use every field directly.
 */
package com.linecorp.game.authadapter.android.domain;

final class AutoValue_InnerProfile extends InnerProfile {

  private final String displayName;
  private final String mid;
  private final String pictureUrl;
  private final String statusMessage;

  AutoValue_InnerProfile(
      String displayName,
      String mid,
      String pictureUrl,
      String statusMessage) {
    // A null argument throws NullPointerException naming the field, for example "Null mid", and no
    // object is built.
    if (displayName == null) {
      throw new NullPointerException("Null displayName");
    }
    this.displayName = displayName;
    if (mid == null) {
      throw new NullPointerException("Null mid");
    }
    this.mid = mid;
    if (pictureUrl == null) {
      throw new NullPointerException("Null pictureUrl");
    }
    this.pictureUrl = pictureUrl;
    if (statusMessage == null) {
      throw new NullPointerException("Null statusMessage");
    }
    this.statusMessage = statusMessage;
  }

  @Override
  public String displayName() {
    return displayName;
  }

  @Override
  public String mid() {
    return mid;
  }

  @Override
  public String pictureUrl() {
    return pictureUrl;
  }

  @Override
  public String statusMessage() {
    return statusMessage;
  }

  @Override
  public String toString() {
    return "InnerProfile{"
        + "displayName=" + displayName + ", "
        + "mid=" + mid + ", "
        + "pictureUrl=" + pictureUrl + ", "
        + "statusMessage=" + statusMessage
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InnerProfile) {
      InnerProfile that = (InnerProfile) o;
      // Accepts any InnerProfile, comparing all four strings through the other object's accessors;
      // InnerProfileWithScore does not extend InnerProfile, so it never matches here.
      return (this.displayName.equals(that.displayName()))
           && (this.mid.equals(that.mid()))
           && (this.pictureUrl.equals(that.pictureUrl()))
           && (this.statusMessage.equals(that.statusMessage()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the four string hashes in declaration order by multiplying by 1000003 and XOR-ing, so
    // swapping two field values generally changes the result.
    int h = 1;
    h *= 1000003;
    h ^= this.displayName.hashCode();
    h *= 1000003;
    h ^= this.mid.hashCode();
    h *= 1000003;
    h ^= this.pictureUrl.hashCode();
    h *= 1000003;
    h ^= this.statusMessage.hashCode();
    return h;
  }

}
