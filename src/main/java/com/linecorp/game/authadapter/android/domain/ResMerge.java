/*
 * Mutable response holding an optional integer code and a JSON object exposed through HasData.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.common.base.MoreObjects;
import com.google.gson.JsonObject;
import com.linecorp.game.network.android.http.domain.HasData;

import javax.annotation.Nullable;

public class ResMerge implements HasData<JsonObject> {

  @Nullable
  private Integer code;
  @Nullable
  private JsonObject data;

  @Nullable
  public Integer getCode() {
    return code;
  }

  /**
   * Takes a primitive int, so once set the code is never null, but getCode returns null before the
   * first call.
   */
  public void setCode(int code) {
    this.code = code;
  }

  @Override
  @Nullable
  public JsonObject getData() {
    return data;
  }

  public void setData(JsonObject data) {
    this.data = data;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).toString();
  }
}
