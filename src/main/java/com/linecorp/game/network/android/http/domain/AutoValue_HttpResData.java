/*
 * Holds immutable response headers, each name mapped to a list of values, and a body string,
 * either possibly null, compared and hashed by value.
 */
package com.linecorp.game.network.android.http.domain;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

final class AutoValue_HttpResData extends HttpResData {

  private final Map<String, List<String>> headers;
  private final String body;

  AutoValue_HttpResData(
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
    return "HttpResData{"
        + "headers=" + headers + ", "
        + "body=" + body
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any HttpResData, not only this class, by reading the other side through its
    // accessors; a null field equals only a null field.
    if (o instanceof HttpResData) {
      HttpResData that = (HttpResData) o;
      return ((this.headers == null) ? (that.headers() == null) : this.headers.equals(that.headers()))
           && ((this.body == null) ? (that.body() == null) : this.body.equals(that.body()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, with null
    // counting as 0, so field order affects the result.
    h *= 1000003;
    h ^= (headers == null) ? 0 : this.headers.hashCode();
    h *= 1000003;
    h ^= (body == null) ? 0 : this.body.hashCode();
    return h;
  }

}
