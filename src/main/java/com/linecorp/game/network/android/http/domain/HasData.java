/*
 * Lets one parser read the payload of every answer type in the same way.
 */
package com.linecorp.game.network.android.http.domain;

import javax.annotation.Nullable;

/**
 * A server answer that carries its payload under "data".
 */
public interface HasData<T> {
	@Nullable
	T getData();
}
