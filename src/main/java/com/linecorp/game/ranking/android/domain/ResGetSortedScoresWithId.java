/*
 * Response model whose payload, exposed through HasData, is a nullable list of ScoreWithId
 * entries, each pairing a mid with a score.
 */
package com.linecorp.game.ranking.android.domain;

import com.google.common.base.MoreObjects;
import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ResBase;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class ResGetSortedScoresWithId extends ResBase implements HasData<List<ScoreWithId>> {
	@Nullable private List<ScoreWithId> data;

	@Nullable
	public List<ScoreWithId> getData() {
		return data;
	}

	public void setData(List<ScoreWithId> data) {
		this.data = data;
	}

	/**
	 * Prints only the simple class name followed by empty braces, because no fields are added to
	 * the helper.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.toString();
	}
}
