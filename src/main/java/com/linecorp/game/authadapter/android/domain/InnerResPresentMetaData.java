/*
 * Generic over the metadata payload type T; with no setter, data comes only from deserialisation
 * and may be null.
 */
package com.linecorp.game.authadapter.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The present metadata part of a merge answer.
 */
public class InnerResPresentMetaData<T> extends InnerResBase implements HasData<List<InnerPresentMeta<T>>> {
  @Nullable
  private List<InnerPresentMeta<T>> data;

  @Override
  @Nullable
  public List<InnerPresentMeta<T>> getData() {
    return data;
  }
}
