/*
 * Immutable holder for four device strings, all expected non-null. The constructor takes countryCd
 * before langCd, and toString adds no fields, so it prints only the class name.
 */
package com.linecorp.game.pushadapter.android.core;

import com.google.common.base.MoreObjects;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class PushAdapterDeviceInfo {
	private final String deviceId;
	private final String mid;
	private final String countryCd;
	private final String langCd;

	public PushAdapterDeviceInfo(String deviceId, String mid, String countryCd, String langCd) {
		this.deviceId = deviceId;
		this.mid = mid;
		this.countryCd = countryCd;
		this.langCd = langCd;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getMid() {
		return this.mid;
	}

	public String getCountryCd() {
		return this.countryCd;
	}

	public String getLangCd() {
		return this.langCd;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).toString();
	}
}
