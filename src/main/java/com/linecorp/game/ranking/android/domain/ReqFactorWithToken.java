/*
 * Both values are fixed at construction, taken without checks, and have no getters.
 */
package com.linecorp.game.ranking.android.domain;

/**
 * A ranking factor with the sign-in access token, whose friends the sorted scores cover.
 */
public class ReqFactorWithToken {
    private int factor;
    private String accessToken;

    public ReqFactorWithToken(int factor, String accessToken) {
        this.factor = factor;
        this.accessToken = accessToken;
    }
}
