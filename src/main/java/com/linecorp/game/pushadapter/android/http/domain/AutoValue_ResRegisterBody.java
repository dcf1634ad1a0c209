/*
 * Immutable pair of a non-null success flag and a non-null Gson JsonObject payload, compared and
 * hashed by both values.
 */
package com.linecorp.game.pushadapter.android.http.domain;

import com.google.gson.JsonObject;

final class AutoValue_ResRegisterBody extends ResRegisterBody {

  private final Boolean success;
  private final JsonObject data;

  AutoValue_ResRegisterBody(
      Boolean success,
      JsonObject data) {
    // success is a boxed Boolean, so a null value is rejected here instead of defaulting to false.
    if (success == null) {
      throw new NullPointerException("Null success");
    }
    this.success = success;
    if (data == null) {
      throw new NullPointerException("Null data");
    }
    this.data = data;
  }

  @Override
  public Boolean success() {
    return success;
  }

  @Override
  public JsonObject data() {
    return data;
  }

  @Override
  public String toString() {
    return "ResRegisterBody{"
        + "success=" + success + ", "
        + "data=" + data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResRegisterBody) {
      ResRegisterBody that = (ResRegisterBody) o;
      // Payload equality relies on JsonObject.equals, which compares JSON members rather than
      // object identity.
      return (this.success.equals(that.success()))
           && (this.data.equals(that.data()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-then-XOR scheme as the request body, with success hashed first.
    int h = 1;
    h *= 1000003;
    h ^= this.success.hashCode();
    h *= 1000003;
    h ^= this.data.hashCode();
    return h;
  }

}
