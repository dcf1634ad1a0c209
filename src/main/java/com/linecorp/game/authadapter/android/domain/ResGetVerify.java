/*
 * Verify answer whose data is set only by deserialisation and is null when the server sent none.
 */
package com.linecorp.game.authadapter.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ResBase;

import javax.annotation.Nullable;

/**
 * Answer of verify.
 */
public class ResGetVerify extends ResBase implements HasData<VerifyData> {
  @Nullable
  private VerifyData data;

  @Override
  @Nullable
  public VerifyData getData() {
    return data;
  }
}
