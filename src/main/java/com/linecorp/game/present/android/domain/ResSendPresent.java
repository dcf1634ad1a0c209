/*
 * Carries one result string beside the common status. A null string is replaced by the caller's
 * absent value when parsed.
 */
package com.linecorp.game.present.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ResBase;

import javax.annotation.Nullable;

/**
 * Answer of SendPresent.
 */
public class ResSendPresent extends ResBase implements HasData<String> {
	@Nullable private String data;

	@Override
	@Nullable
	public String getData() {
		return data;
	}
}
