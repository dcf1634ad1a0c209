/*
 * Holds an immutable parsed reply: the HTTP status, an Optional data payload of type T, an
 * application status code and message, and an Optional exception. Every field is required, so
 * absence is expressed through Guava's Optional rather than null. Equality and hashing cover all
 * five fields.
 */
package com.linecorp.game.network.android.http.domain;

import com.google.common.base.Optional;

final class AutoValue_ParsedResponse<T> extends ParsedResponse<T> {

  private final Long httpCode;
  private final Optional<T> data;
  private final Long statusCode;
  private final String statusMessage;
  private final Optional<Exception> e;

  AutoValue_ParsedResponse(
      Long httpCode,
      Optional<T> data,
      Long statusCode,
      String statusMessage,
      Optional<Exception> e) {
    // Fields are checked in declaration order, and the first null one throws a
    // NullPointerException naming it; pass Optional.absent(), for instance
    // ParsedResponse.NO_EXCEPTION, instead of null.
    if (httpCode == null) {
      throw new NullPointerException("Null httpCode");
    }
    this.httpCode = httpCode;
    if (data == null) {
      throw new NullPointerException("Null data");
    }
    this.data = data;
    if (statusCode == null) {
      throw new NullPointerException("Null statusCode");
    }
    this.statusCode = statusCode;
    if (statusMessage == null) {
      throw new NullPointerException("Null statusMessage");
    }
    this.statusMessage = statusMessage;
    if (e == null) {
      throw new NullPointerException("Null e");
    }
    this.e = e;
  }

  @Override
  public Long httpCode() {
    return httpCode;
  }

  @Override
  public Optional<T> data() {
    return data;
  }

  @Override
  public Long statusCode() {
    return statusCode;
  }

  @Override
  public String statusMessage() {
    return statusMessage;
  }

  @Override
  public Optional<Exception> e() {
    return e;
  }

  @Override
  public String toString() {
    return "ParsedResponse{"
        + "httpCode=" + httpCode + ", "
        + "data=" + data + ", "
        + "statusCode=" + statusCode + ", "
        + "statusMessage=" + statusMessage + ", "
        + "e=" + e
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The type argument is erased at runtime, so a ParsedResponse<String> and a
    // ParsedResponse<Integer> with equal fields, both with absent data, compare equal.
    if (o instanceof ParsedResponse) {
      ParsedResponse<?> that = (ParsedResponse<?>) o;
      return (this.httpCode.equals(that.httpCode()))
           && (this.data.equals(that.data()))
           && (this.statusCode.equals(that.statusCode()))
           && (this.statusMessage.equals(that.statusMessage()))
           && (this.e.equals(that.e()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // No null checks are needed here because the constructor rejects nulls; each field adds one
    // round of multiplying by 1000003 and XOR-ing.
    int h = 1;
    h *= 1000003;
    h ^= this.httpCode.hashCode();
    h *= 1000003;
    h ^= this.data.hashCode();
    h *= 1000003;
    h ^= this.statusCode.hashCode();
    h *= 1000003;
    h ^= this.statusMessage.hashCode();
    h *= 1000003;
    h ^= this.e.hashCode();
    return h;
  }

}
