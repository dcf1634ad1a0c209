/*
 * Every value is a boxed Double, so a caller that matches factor against an int, such as
 * ReqFactor's, must convert it.
 */
package com.linecorp.game.ranking.android.domain;

/**
 * One ranking the game has: its factor, the factor's type and when it is reset next.
 */
public class RankingMetaInfo {
    private Double factor;
    private Double factorType;
    private Double reservedResetTimestamp;

    public Double getFactor() {
        return factor;
    }
}
