/*
 * Merge-answer section holding friends' sorted scores; with no setter, the list comes only from
 * deserialisation and may be null.
 */
package com.linecorp.game.authadapter.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The GetSortedScoresWithId part of a merge answer.
 */
public class InnerResGetSortedScoresWithId extends InnerResBase implements HasData<List<InnerScoreWithId>> {
  @Nullable
  private List<InnerScoreWithId> data;

  @Override
  @Nullable
  public List<InnerScoreWithId> getData() {
    return data;
  }
}
