/*
 * Extends a score entry (its id and score go to ReqScoreData) with an int factor type that can be
 * changed after construction.
 */
package com.linecorp.game.ranking.android.domain;

public class ReqScoreDataWithFactorType extends ReqScoreData {
    private int factorType;

    public ReqScoreDataWithFactorType(int id, int factorType, double score) {
        super(id, score);
        this.factorType = factorType;
    }

    public int getFactorType() {
        return factorType;
    }

    public void setFactorType(int factorType) {
        this.factorType = factorType;
    }
}
