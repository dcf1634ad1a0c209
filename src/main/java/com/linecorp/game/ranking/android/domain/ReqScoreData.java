/*
 * An unchangeable pair fixed at construction. Unlike Score, the score here is a primitive double
 * and can never be null.
 */
package com.linecorp.game.ranking.android.domain;

/**
 * One score to set, for one ranking factor.
 */
public class ReqScoreData {
	private int factor;
	private double score;

	public ReqScoreData(int factor, double score) {
		this.factor = factor;
		this.score = score;
	}

	public int getFactor() {
		return factor;
	}

	public double getScore() {
		return score;
	}
}
