/*
 * Request body carrying one nullable ReqFactorWithToken, unlike ReqGetScore, which carries a list
 * of ReqFactor entries.
 */
package com.linecorp.game.ranking.android.domain;

import com.linecorp.game.network.android.http.domain.ReqBase;

import javax.annotation.Nullable;

public class ReqGetScores extends ReqBase {
	@Nullable private ReqFactorWithToken param;

	@Nullable
	public ReqFactorWithToken getParam() {
		return param;
	}

	public void setParam(ReqFactorWithToken param) {
		this.param = param;
	}
}
