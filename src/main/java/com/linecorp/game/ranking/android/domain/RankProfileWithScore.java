/*
 * Pairs a ranking profile with one best-score value, copying the profile's display name, mid and
 * image URLs into the base class.
 */
package com.linecorp.game.ranking.android.domain;

public class RankProfileWithScore extends RankProfile {

    // Result
    private double curScoreBest;

    @SuppressWarnings("unused")
    public RankProfileWithScore(){
        // Starts at -1.0 (0.0f minus 1, widened to double) when no score is supplied.
        this.curScoreBest = 0.0f - 1;
    }

    /**
     * The given profile must be non-null because four of its getters are called here; the score is
     * stored exactly as passed.
     */
    public RankProfileWithScore(RankProfile profile, double score) {
        super(profile.getDisplayName(), profile.getMid(), profile.getPictureUrl(), profile.getProfileImageUrl());
        this.curScoreBest = score;
    }

    @SuppressWarnings("unused")
    public double getCurScoreBest() {
        return curScoreBest;
    }

    @SuppressWarnings("unused")
    public void setCurScoreBest(double curScoreBest) {
        this.curScoreBest = curScoreBest;
    }
}
