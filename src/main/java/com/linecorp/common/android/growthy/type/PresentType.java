/*
 * Each sender kind carries the lowercase string that getValue returns for the wire.
 */
package com.linecorp.common.android.growthy.type;

/**
 * Who sent a present: a user or the game's administrators.
 */
public enum PresentType {
	USER("user"),
	ADMIN("admin");

	private final String value;

	private PresentType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
