/*
 * Merge-answer section for the pending count; unlike its sibling sections it also has a setter, so
 * code may fill or clear data.
 */
package com.linecorp.game.authadapter.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;

import javax.annotation.Nullable;

/**
 * The PendingCount part of a merge answer.
 */
public class InnerResPendingCount extends InnerResBase implements HasData<InnerPendingCount> {
  @Nullable
  private InnerPendingCount data;

  @Override
  @Nullable
  public InnerPendingCount getData() {
    return data;
  }

  /**
   * Accepts null, which getData then returns as is.
   */
  public void setData(InnerPendingCount data) {
    this.data = data;
  }
}
