/*
 * Adds a PendingList payload to the common status. A null payload reaches the feature callback as
 * the absent value it supplied.
 */
package com.linecorp.game.present.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ResBase;

import javax.annotation.Nullable;

/**
 * Answer of PendingList.
 */
public class ResPendingList extends ResBase implements HasData<PendingList> {
	@Nullable private PendingList data;

	@Override
	@Nullable
	public PendingList getData() {
		return data;
	}
}
