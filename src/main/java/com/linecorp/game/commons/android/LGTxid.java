/*
 * Makes transaction ids as random version 4 UUID strings, 36 characters with hyphens.
 */
package com.linecorp.game.commons.android;

import java.util.UUID;

/**
 * Transaction ids that tie a request to its response.
 */
public final class LGTxid {

	private LGTxid() {
	}

	/**
	 * Returns a new id on every call.
	 */
	public static String get() {
		return UUID.randomUUID().toString();
	}
}
