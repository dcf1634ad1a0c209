/*
 * Immutable profile-plus-score value: the four profile strings and a best-score Double, all
 * required. The constructor rejects nulls, and equality, hashing and toString then span all five
 * fields.
 */
package com.linecorp.game.authadapter.android.domain;

final class AutoValue_InnerProfileWithScore extends InnerProfileWithScore {

  private final String displayName;
  private final String mid;
  private final String pictureUrl;
  private final String statusMessage;
  private final Double curScoreBest;

  AutoValue_InnerProfileWithScore(
      String displayName,
      String mid,
      String pictureUrl,
      String statusMessage,
      Double curScoreBest) {
    // Fields are checked and assigned one at a time, so the first null in parameter order decides
    // the message; a null curScoreBest reports "Null curScoreBest" only after the four strings
    // have passed.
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
    if (curScoreBest == null) {
      throw new NullPointerException("Null curScoreBest");
    }
    this.curScoreBest = curScoreBest;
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
  public Double curScoreBest() {
    return curScoreBest;
  }

  @Override
  public String toString() {
    return "InnerProfileWithScore{"
        + "displayName=" + displayName + ", "
        + "mid=" + mid + ", "
        + "pictureUrl=" + pictureUrl + ", "
        + "statusMessage=" + statusMessage + ", "
        + "curScoreBest=" + curScoreBest
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InnerProfileWithScore) {
      InnerProfileWithScore that = (InnerProfileWithScore) o;
      // curScoreBest compares with Double.equals, which treats two NaN values as equal and 0.0 as
      // different from -0.0, unlike ==.
      return (this.displayName.equals(that.displayName()))
           && (this.mid.equals(that.mid()))
           && (this.pictureUrl.equals(that.pictureUrl()))
           && (this.statusMessage.equals(that.statusMessage()))
           && (this.curScoreBest.equals(that.curScoreBest()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-and-XOR mixing as the other value types, with curScoreBest folded in
    // last; Double.hashCode derives from the bit pattern, so 0.0 and -0.0 hash differently.
    int h = 1;
    h *= 1000003;
    h ^= this.displayName.hashCode();
    h *= 1000003;
    h ^= this.mid.hashCode();
    h *= 1000003;
    h ^= this.pictureUrl.hashCode();
    h *= 1000003;
    h ^= this.statusMessage.hashCode();
    h *= 1000003;
    h ^= this.curScoreBest.hashCode();
    return h;
  }

}
