/*
 * Holds one mid and one boxed score, both null until set; the accessors named curScoreBest read
 * and write the score field.
 */
package com.linecorp.game.ranking.android.domain;

import javax.annotation.Nullable;

public class ScoreWithId {

    @Nullable private String mid;
    @Nullable private Double score;

    @Nullable
    public Double getCurScoreBest() {
        return score;
    }

    public void setCurScoreBest(double curScoreBest) {
        this.score = curScoreBest;
    }

    @Nullable
    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
