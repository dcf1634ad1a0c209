/*
 * Request body holding a nullable list of ReqScoreData entries to store; the list stays null until
 * setParams is called.
 */
package com.linecorp.game.ranking.android.domain;

import com.linecorp.game.network.android.http.domain.ReqBase;

import java.util.List;

import javax.annotation.Nullable;

public class ReqPutScore extends ReqBase {
	@Nullable private List<ReqScoreData> params;

	@Nullable
	public List<ReqScoreData> getParams() {
		return params;
	}

	public void setParams(List<ReqScoreData> params) {
		this.params = params;
	}
}
