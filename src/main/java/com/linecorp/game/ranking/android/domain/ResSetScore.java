/*
 * Carries the server's result text beside the common status. A null text is replaced by the
 * caller's absent value during parsing.
 */
package com.linecorp.game.ranking.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ResBase;

import javax.annotation.Nullable;

/**
 * Answer of set-score: the server's result text.
 */
public class ResSetScore extends ResBase implements HasData<String> {
	@Nullable private String data;

	@Override
	@Nullable
	public String getData() {
		return data;
	}
}
