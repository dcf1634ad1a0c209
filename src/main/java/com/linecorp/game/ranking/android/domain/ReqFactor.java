/*
 * Holds one int factor, fixed at construction; there is no setter.
 */
package com.linecorp.game.ranking.android.domain;

/**
 * A ranking factor asked for.
 */
public class ReqFactor {
    private int factor;

    public ReqFactor(int factor) {
        this.factor = factor;
    }

    public int getFactor() {
        return factor;
    }
}
