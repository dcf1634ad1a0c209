/*
 * Merge-answer section whose score list is set only by deserialisation and is null when the answer
 * carried no data.
 */
package com.linecorp.game.authadapter.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The GetScore part of a merge answer.
 */
public class InnerResGetScore extends InnerResBase implements HasData<List<InnerScore>> {
  @Nullable
  private List<InnerScore> data;

  @Override
  @Nullable
  public List<InnerScore> getData() {
    return data;
  }
}
