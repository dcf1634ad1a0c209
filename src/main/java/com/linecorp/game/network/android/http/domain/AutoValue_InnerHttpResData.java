/*
 * Holds immutable response headers, each name mapped to a list of values, and a body string,
 * either possibly null, compared and hashed by value.
 */
package com.linecorp.game.network.android.http.domain;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

final class AutoValue_InnerHttpResData extends InnerHttpResData {

  private final Map<String, List<String>> headers;
  private final String body;

  AutoValue_InnerHttpResData(
      @Nullable Map<String, List<String>> headers,
      @Nullable String body) {
    this.headers = headers;
    this.body = body;
  }

  @Nullable
  @Override
  public Map<String, List<String>> headers() {
    return headers;
  }

  @Nullable
  @Override
  public String body() {
    return body;
  }

  @Override
  public String toString() {
    return "InnerHttpResData{"
        + "headers=" + headers + ", "
        + "body=" + body
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Only InnerHttpResData instances can match, so an HttpResData with the same headers and body
    // is never equal to this one.
    if (o instanceof InnerHttpResData) {
      InnerHttpResData that = (InnerHttpResData) o;
      return ((this.headers == null) ? (that.headers() == null) : this.headers.equals(that.headers()))
           && ((this.body == null) ? (that.body() == null) : this.body.equals(that.body()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Example: with both fields null, h goes 1, then 1000003, XOR 0, then times 1000003 again,
    // which wraps around in int arithmetic, then XOR 0.
    h *= 1000003;
    h ^= (headers == null) ? 0 : this.headers.hashCode();
    h *= 1000003;
    h ^= (body == null) ? 0 : this.body.hashCode();
    return h;
  }

}
