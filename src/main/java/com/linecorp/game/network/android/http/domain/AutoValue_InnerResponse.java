/*
 * Holds an immutable result of one request: a required transaction id and numeric code, plus an
 * optional payload kept as a Gson JsonObject and an optional exception. Value equality covers all
 * four fields.
 */
package com.linecorp.game.network.android.http.domain;

import com.google.gson.JsonObject;

import javax.annotation.Nullable;

final class AutoValue_InnerResponse extends InnerResponse {

  private final String txid;
  private final JsonObject httpResData;
  private final Long code;
  private final Exception e;

  AutoValue_InnerResponse(
      String txid,
      @Nullable JsonObject httpResData,
      Long code,
      @Nullable Exception e) {
    // txid is checked before code, so a call with both null reports txid; httpResData and e may be
    // null.
    if (txid == null) {
      throw new NullPointerException("Null txid");
    }
    this.txid = txid;
    this.httpResData = httpResData;
    if (code == null) {
      throw new NullPointerException("Null code");
    }
    this.code = code;
    this.e = e;
  }

  @Override
  public String txid() {
    return txid;
  }

  @Nullable
  @Override
  public JsonObject httpResData() {
    return httpResData;
  }

  @Override
  public Long code() {
    return code;
  }

  @Nullable
  @Override
  public Exception e() {
    return e;
  }

  @Override
  public String toString() {
    return "InnerResponse{"
        + "txid=" + txid + ", "
        + "httpResData=" + httpResData + ", "
        + "code=" + code + ", "
        + "e=" + e
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InnerResponse) {
      InnerResponse that = (InnerResponse) o;
      // txid and code are compared directly because the constructor guarantees them non-null,
      // while the nullable payload and exception first go through a null check.
      return (this.txid.equals(that.txid()))
           && ((this.httpResData == null) ? (that.httpResData() == null) : this.httpResData.equals(that.httpResData()))
           && (this.code.equals(that.code()))
           && ((this.e == null) ? (that.e() == null) : this.e.equals(that.e()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the four fields by multiply-then-XOR rounds; null fields contribute 0.
    int h = 1;
    h *= 1000003;
    h ^= this.txid.hashCode();
    h *= 1000003;
    h ^= (httpResData == null) ? 0 : this.httpResData.hashCode();
    h *= 1000003;
    h ^= this.code.hashCode();
    h *= 1000003;
    h ^= (e == null) ? 0 : this.e.hashCode();
    return h;
  }

}
