/*
 * Immutable value holding the six strings of a push registration request, each of which must be
 * non-null. Equality and hashing use every field by value, so two bodies with the same strings
 * compare equal and hash alike, and toString prints every field by name.
 */
package com.linecorp.game.pushadapter.android.http.domain;

final class AutoValue_ReqRegisterBody extends ReqRegisterBody {

  private final String appId;
  private final String deviceId;
  private final String mid;
  private final String notifySvc;
  private final String countryCd;
  private final String langCd;

  AutoValue_ReqRegisterBody(
      String appId,
      String deviceId,
      String mid,
      String notifySvc,
      String countryCd,
      String langCd) {
    // Fields are checked in declaration order, so when several arguments are null the exception
    // names the first one, for example appId before langCd.
    if (appId == null) {
      throw new NullPointerException("Null appId");
    }
    this.appId = appId;
    if (deviceId == null) {
      throw new NullPointerException("Null deviceId");
    }
    this.deviceId = deviceId;
    if (mid == null) {
      throw new NullPointerException("Null mid");
    }
    this.mid = mid;
    if (notifySvc == null) {
      throw new NullPointerException("Null notifySvc");
    }
    this.notifySvc = notifySvc;
    if (countryCd == null) {
      throw new NullPointerException("Null countryCd");
    }
    this.countryCd = countryCd;
    if (langCd == null) {
      throw new NullPointerException("Null langCd");
    }
    this.langCd = langCd;
  }

  @Override
  public String appId() {
    return appId;
  }

  @Override
  public String deviceId() {
    return deviceId;
  }

  @Override
  public String mid() {
    return mid;
  }

  @Override
  public String notifySvc() {
    return notifySvc;
  }

  @Override
  public String countryCd() {
    return countryCd;
  }

  @Override
  public String langCd() {
    return langCd;
  }

  @Override
  public String toString() {
    return "ReqRegisterBody{"
        + "appId=" + appId + ", "
        + "deviceId=" + deviceId + ", "
        + "mid=" + mid + ", "
        + "notifySvc=" + notifySvc + ", "
        + "countryCd=" + countryCd + ", "
        + "langCd=" + langCd
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison goes through the accessors of any ReqRegisterBody, so it can match another
    // subclass that holds equal strings. A null argument fails the instanceof test and returns
    // false.
    if (o instanceof ReqRegisterBody) {
      ReqRegisterBody that = (ReqRegisterBody) o;
      return (this.appId.equals(that.appId()))
           && (this.deviceId.equals(that.deviceId()))
           && (this.mid.equals(that.mid()))
           && (this.notifySvc.equals(that.notifySvc()))
           && (this.countryCd.equals(that.countryCd()))
           && (this.langCd.equals(that.langCd()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 before each XOR weights every field by its position, so swapping the
    // values of deviceId and mid usually changes the hash, and int overflow simply wraps. After
    // the first step h is 1000003 ^ appId.hashCode().
    int h = 1;
    h *= 1000003;
    h ^= this.appId.hashCode();
    h *= 1000003;
    h ^= this.deviceId.hashCode();
    h *= 1000003;
    h ^= this.mid.hashCode();
    h *= 1000003;
    h ^= this.notifySvc.hashCode();
    h *= 1000003;
    h ^= this.countryCd.hashCode();
    h *= 1000003;
    h ^= this.langCd.hashCode();
    return h;
  }

}
