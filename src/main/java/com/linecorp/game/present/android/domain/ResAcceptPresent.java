/*
 * The answer's data is one string and may be null. In that case ServerCommunicator's parsing hands
 * on the caller's absent value instead.
 */
package com.linecorp.game.present.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ResBase;

import javax.annotation.Nullable;

/**
 * Answer of AcceptPresent.
 */
public class ResAcceptPresent extends ResBase implements HasData<String> {
	@Nullable private String data;

	@Override
	@Nullable
	public String getData() {
		return data;
	}
}
