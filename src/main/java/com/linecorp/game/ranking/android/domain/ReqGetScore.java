/*
 * Request body holding a nullable list of ReqFactor entries on top of what ReqBase carries; the
 * setter stores the list reference as given.
 */
package com.linecorp.game.ranking.android.domain;

import com.linecorp.game.network.android.http.domain.ReqBase;

import java.util.List;

import javax.annotation.Nullable;

public class ReqGetScore extends ReqBase {
	@Nullable private List<ReqFactor> params;

	@Nullable
	public List<ReqFactor> getParams() {
		return params;
	}

	public void setParams(List<ReqFactor> params) {
		this.params = params;
	}
}
