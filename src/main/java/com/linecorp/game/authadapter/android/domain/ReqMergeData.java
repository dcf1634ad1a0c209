/*
 * Mutable request description with a method string, a query string and optional JSON headers and
 * body.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.common.base.MoreObjects;
import com.google.gson.JsonObject;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * The annotation marks every parameter, including each setter argument, as non-null by default for
 * static analysis; nothing checks this at run time.
 */
@ParametersAreNonnullByDefault
public class ReqMergeData {

  @Nullable
  private String method = "";
  private String queries;

  @Nullable
  private JsonObject headers;
  @Nullable
  private JsonObject body;

  public ReqMergeData() {
    // Method and queries start as empty strings, so their getters return non-null until a setter
    // stores null; headers and body start null.
    queries = "";
  }

  @Nullable
  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public String getQueries() {
    return queries;
  }

  public void setQueries(String queries) {
    this.queries = queries;
  }

  @Nullable
  public JsonObject getHeaders() {
    return headers;
  }

  public void setHeaders(JsonObject headers) {
    this.headers = headers;
  }

  @Nullable
  public JsonObject getBody() {
    return body;
  }

  public void setBody(JsonObject body) {
    this.body = body;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).toString();
  }
}
