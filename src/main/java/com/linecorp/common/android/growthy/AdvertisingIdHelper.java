/*
 * Reads the advertising identifier and the limit-ad-tracking flag straight from the platform's
 * secure settings, through the content resolver of whatever Context the caller passes. A missing
 * identifier comes back as an empty string, never null.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's advertising identifier, as the platform's settings hold it; the identifier is
 * "enabled" unless the user limited ad tracking.
 */
final class AdvertisingIdHelper {
	private AdvertisingIdHelper() {
	}

	static String getASIdentifier(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
		return id == null ? "" : id;
	}

	static boolean getASIdentifierEnabled(Context context) {
		// A missing setting counts as 0, so the identifier is reported enabled unless the setting
		// holds a value other than 0.
		return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 0;
	}
}
