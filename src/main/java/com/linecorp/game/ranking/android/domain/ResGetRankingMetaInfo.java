/*
 * Response model for ranking meta info: a nullable list of RankingMetaInfo exposed through
 * HasData, plus an int cache interval that stays 0 when never set.
 */
package com.linecorp.game.ranking.android.domain;

import com.google.common.base.MoreObjects;
import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ResBase;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class ResGetRankingMetaInfo extends ResBase implements HasData<List<RankingMetaInfo>> {
    private int cacheInterval;

    @Nullable
    private List<RankingMetaInfo> data;

    @Nullable
    public List<RankingMetaInfo> getData() {
        return data;
    }

    public void setData(List<RankingMetaInfo> data) {
        this.data = data;
    }

    public int getCacheInterval() {
        return cacheInterval;
    }

    public void setCacheInterval(int cacheInterval) {
        this.cacheInterval = cacheInterval;
    }

    /**
     * Builds its text from MoreObjects.toStringHelper with no fields added, so the output holds
     * only the simple class name and empty braces.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .toString();
    }
}
