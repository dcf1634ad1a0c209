/*
 * Values are boxed Doubles, so one that the answer leaves out stays null, and a caller that
 * unboxes it gets a NullPointerException.
 */
package com.linecorp.game.ranking.android.domain;

/**
 * The user's scores for one factor: the best ever, in the current and in the previous period.
 */
public class Score {
    private Double factor;
    private Double scoreBest;
    private Double curScoreBest;
    private Double prevScoreBest;
    private Double lastUpdate;

    public Double getFactor() {
        return factor;
    }

    public Double getCurScoreBest() {
        return curScoreBest;
    }
}
