/*
 * Holds three required strings for sending a present: txid, contentId and toUser. Null arguments
 * are rejected at construction, and equality, hashing and toString use all three fields in that
 * order.
 */
package com.linecorp.lgcore.model;

final class AutoValue_LGSendPresentModel extends LGSendPresentModel {

  private final String txid;

  private final String contentId;

  private final String toUser;

  AutoValue_LGSendPresentModel(
      String txid,
      String contentId,
      String toUser) {
    // Validation follows parameter order, so a missing txid is reported before contentId or toUser
    // is checked.
    if (txid == null) {
      throw new NullPointerException("Null txid");
    }
    this.txid = txid;
    if (contentId == null) {
      throw new NullPointerException("Null contentId");
    }
    this.contentId = contentId;
    if (toUser == null) {
      throw new NullPointerException("Null toUser");
    }
    this.toUser = toUser;
  }

  @Override
  public String txid() {
    return txid;
  }

  @Override
  public String contentId() {
    return contentId;
  }

  @Override
  public String toUser() {
    return toUser;
  }

  @Override
  public String toString() {
    return "LGSendPresentModel{"
         + "txid=" + txid + ", "
         + "contentId=" + contentId + ", "
         + "toUser=" + toUser
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LGSendPresentModel) {
      LGSendPresentModel that = (LGSendPresentModel) o;
      // Matches any LGSendPresentModel whose three accessors return equal strings, compared
      // exactly and case-sensitively.
      return (this.txid.equals(that.txid()))
           && (this.contentId.equals(that.contentId()))
           && (this.toUser.equals(that.toUser()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Three rounds of multiplying by 1000003 and XORing with a field's hash, in the order txid,
    // contentId, toUser.
    int h = 1;
    h *= 1000003;
    h ^= this.txid.hashCode();
    h *= 1000003;
    h ^= this.contentId.hashCode();
    h *= 1000003;
    h ^= this.toUser.hashCode();
    return h;
  }

}
