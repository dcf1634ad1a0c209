/*
 * Pairs the common status with a PendingCount payload. A missing payload is null here and becomes
 * the caller's absent value after parsing.
 */
package com.linecorp.game.present.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ResBase;

import javax.annotation.Nullable;

/**
 * Answer of PendingCount.
 */
public class ResPendingCount extends ResBase implements HasData<PendingCount> {
	@Nullable private PendingCount data;

	@Override
	@Nullable
	public PendingCount getData() {
		return data;
	}
}
