/*
 * Pairs the common status with one Score per factor asked for. A null list becomes the caller's
 * absent value once parsed.
 */
package com.linecorp.game.ranking.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ResBase;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Answer of get-score: the user's scores for the factors asked for.
 */
public class ResGetScore extends ResBase implements HasData<List<Score>> {
    @Nullable private List<Score> data;

    @Override
    @Nullable
    public List<Score> getData() {
        return data;
    }
}
