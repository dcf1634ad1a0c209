/*
 * Holds an immutable result of one request: a required transaction id and code, an optional
 * HttpResData with headers and body, and an optional exception. It is compared and hashed by
 * value.
 */
package com.linecorp.game.network.android.http.domain;

import javax.annotation.Nullable;

final class AutoValue_Response extends Response {

  private final String txid;
  private final HttpResData httpResData;
  private final Long code;
  private final Exception e;

  AutoValue_Response(
      String txid,
      @Nullable HttpResData httpResData,
      Long code,
      @Nullable Exception e) {
    // txid is validated before code, so a call with both null reports txid; the payload and
    // exception may be null.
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
  public HttpResData httpResData() {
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
    return "Response{"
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
    // Equality nests: the HttpResData field is compared with its own value equality, so responses
    // built with separate but equal headers and body match.
    if (o instanceof Response) {
      Response that = (Response) o;
      return (this.txid.equals(that.txid()))
           && ((this.httpResData == null) ? (that.httpResData() == null) : this.httpResData.equals(that.httpResData()))
           && (this.code.equals(that.code()))
           && ((this.e == null) ? (that.e() == null) : this.e.equals(that.e()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Nullable fields add 0 to the multiply-then-XOR mix.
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
