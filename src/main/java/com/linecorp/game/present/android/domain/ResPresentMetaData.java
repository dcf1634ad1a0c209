/*
 * Generic in the type T of each entry's extra payload. The TypeToken given to the parser must name
 * T in full, because a raw class loses it to erasure.
 */
package com.linecorp.game.present.android.domain;

import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.ResBase;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Answer of present-metadata: the presents the game offers.
 */
public class ResPresentMetaData<T> extends ResBase implements HasData<List<PresentMeta<T>>> {
	@Nullable private List<PresentMeta<T>> data;

	@Override
	@Nullable
	public List<PresentMeta<T>> getData() {
		return data;
	}
}
