/*
 * Response that adds a list of ranking meta records and a cache interval to the base transaction
 * id and status fields; the list is also reachable through the HasData interface.
 */
package com.linecorp.game.authadapter.android.domain;

import com.google.common.base.MoreObjects;
import com.linecorp.game.network.android.http.domain.HasData;

import java.util.List;

import javax.annotation.Nullable;

public class InnerResGetRankingMetaInfo extends InnerResBase implements HasData<List<InnerRankingMetaInfo>> {

  /**
   * Both fields start null, so callers of getData can tell an absent list from an empty one.
   */
  @Nullable
  private List<InnerRankingMetaInfo> data;
  @Nullable
  private Double cacheInterval;

  @Override
  @Nullable
  public List<InnerRankingMetaInfo> getData() {
    return data;
  }

  public void setData(List<InnerRankingMetaInfo> data) {
    this.data = data;
  }

  @Nullable
  public Double getCacheInterval() {
    return cacheInterval;
  }

  public void setCacheInterval(Double cacheInterval) {
    this.cacheInterval = cacheInterval;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).toString();
  }
}
