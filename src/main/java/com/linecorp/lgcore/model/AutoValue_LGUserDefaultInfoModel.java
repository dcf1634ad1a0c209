/*
 * Immutable value carrying a txid, three Integer fields (start, display, factor) and two strings
 * (contentId, verifyToken) for LGUserDefaultInfoModel. Each field is checked for null in
 * declaration order, and the first null one raises a NullPointerException that names it. toString,
 * equals and hashCode all walk the six fields in that same order.
 */
package com.linecorp.lgcore.model;

final class AutoValue_LGUserDefaultInfoModel extends LGUserDefaultInfoModel {

  private final String txid;
  private final Integer start;
  private final Integer display;
  private final Integer factor;
  private final String contentId;
  private final String verifyToken;

  /**
   * The Integer parameters are boxed, so a null is rejected here instead of failing later on
   * unboxing. equals compares them with Integer.equals, so they match by value, not by identity.
   */
  AutoValue_LGUserDefaultInfoModel(
      String txid,
      Integer start,
      Integer display,
      Integer factor,
      String contentId,
      String verifyToken) {
    if (txid == null) {
      throw new NullPointerException("Null txid");
    }
    this.txid = txid;
    if (start == null) {
      throw new NullPointerException("Null start");
    }
    this.start = start;
    if (display == null) {
      throw new NullPointerException("Null display");
    }
    this.display = display;
    if (factor == null) {
      throw new NullPointerException("Null factor");
    }
    this.factor = factor;
    if (contentId == null) {
      throw new NullPointerException("Null contentId");
    }
    this.contentId = contentId;
    if (verifyToken == null) {
      throw new NullPointerException("Null verifyToken");
    }
    this.verifyToken = verifyToken;
  }

  @Override
  public String txid() {
    return txid;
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
  public Integer factor() {
    return factor;
  }

  @Override
  public String contentId() {
    return contentId;
  }

  @Override
  public String verifyToken() {
    return verifyToken;
  }

  @Override
  public String toString() {
    return "LGUserDefaultInfoModel{"
        + "txid=" + txid + ", "
        + "start=" + start + ", "
        + "display=" + display + ", "
        + "factor=" + factor + ", "
        + "contentId=" + contentId + ", "
        + "verifyToken=" + verifyToken
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LGUserDefaultInfoModel and compares it through its accessors. The && chain stops
    // at the first field that differs.
    if (o instanceof LGUserDefaultInfoModel) {
      LGUserDefaultInfoModel that = (LGUserDefaultInfoModel) o;
      return (this.txid.equals(that.txid()))
           && (this.start.equals(that.start()))
           && (this.display.equals(that.display()))
           && (this.factor.equals(that.factor()))
           && (this.contentId.equals(that.contentId()))
           && (this.verifyToken.equals(that.verifyToken()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Applies h = (h * 1000003) ^ field.hashCode() to each of the six fields in turn, starting
    // from h = 1. The result therefore depends on field order as well as on the values.
    int h = 1;
    h *= 1000003;
    h ^= this.txid.hashCode();
    h *= 1000003;
    h ^= this.start.hashCode();
    h *= 1000003;
    h ^= this.display.hashCode();
    h *= 1000003;
    h ^= this.factor.hashCode();
    h *= 1000003;
    h ^= this.contentId.hashCode();
    h *= 1000003;
    h ^= this.verifyToken.hashCode();
    return h;
  }

}
