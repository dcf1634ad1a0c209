/*
 * Resolves a country code of at most two characters from the SIM, the resource configuration or
 * the default locale, and a language code from the configuration locale.
 */
package com.linecorp.lgcore.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import jp.naver.common.android.notice.util.LanguageUtil;

public class LGLocaleUtil {
	/**
	 * Upper-cases with Locale.ENGLISH so the result does not depend on the device's own locale
	 * rules.
	 */
	public static String getCountryCodeBySim(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimCountryIso().toUpperCase(Locale.ENGLISH);
	}

	public static String getCountryCodeByLocale() {
		return Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Unlike the other two sources, this value is not upper-cased.
	 */
	public static String getCountryCodeByConfig(Context context) {
		Resources rs = context.getResources();
		Configuration cf = rs.getConfiguration();
		return cf.locale.getCountry();
	}

	// Tries the SIM, then the configuration, then the default locale; falls back to "ZZ".
	public static String getCountryCode(Context context) {
		String result = getCountryCodeBySim(context);
		if (!isValidCountryCode(result)) {
			result = getCountryCodeByConfig(context);
			if (!isValidCountryCode(result)) {
				result = getCountryCodeByLocale();
				result = isValidCountryCode(result) ? result : "ZZ";
			}
		}
		return result;
	}

	/**
	 * Accepts any non-empty string of at most two characters, so a one-letter code passes; an
	 * empty SIM code fails here and the configuration is tried next.
	 */
	private static boolean isValidCountryCode(String countryCode) {
		return !TextUtils.isEmpty(countryCode) && countryCode.length() <= 2;
	}

	public static String getLanguageCode(Context context) {
		return LanguageUtil.getLanguageCode(context.getResources().getConfiguration().locale);
	}
}
