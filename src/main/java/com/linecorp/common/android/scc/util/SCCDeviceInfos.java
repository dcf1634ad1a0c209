/*
 * Gathers device and app attributes (country code, language, UTC offset, app version) and joins
 * some of them into a user-agent string. The country code falls back from SIM, to configuration
 * locale, to default locale, and finally to "ZZ". Any non-empty value of at most two characters
 * counts as valid. The UTC offset string is cached in static fields and rebuilt only when the
 * default time zone's raw offset changes.
 */
package com.linecorp.common.android.scc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.linecorp.common.android.scc.SCCConstants;

import java.util.Locale;
import java.util.TimeZone;

/**
 * util for device information<br>
 *
 */
public class SCCDeviceInfos {

    // for cached offset value
    private static long lastRawOffsetInTimeZone = Long.MIN_VALUE;
    /**
     * Holds the string built for lastRawOffsetInTimeZone. It is null until the first call, which
     * forces the first build even though the sentinel offset could never match.
     */
    private static String cachedOffsetStringLocalTimeFromUTC = null;

    public static String getCountryCodeBySim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The ENGLISH locale keeps upper-casing independent of the device language. An empty
        // result fails isValidCountryCode, which triggers the fallback.
        return tm.getSimCountryIso().toUpperCase(Locale.ENGLISH);
    }

    public static String getCountryCodeByLocale() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
    }

    public static String getCountryCodeByConfig(Context context) {
        Resources rs = context.getResources();
        Configuration cf = rs.getConfiguration();
        // Unlike the other two sources, this value is not upper-cased.
        return cf.locale.getCountry();
    }

    /**
     * priority 1: getCountryCodeBySim<br>
     * priority 2: getCountryCodeByConfig<br>
     * priority 3: getCountryCodeByLocale<br>
     * 
     * @param context
     * @return
     */
    public static String getCountryCode(Context context) {
        String result = getCountryCodeBySim(context);
        // Example: SIM gives "" so the config locale is tried. If it gives "JP", both later checks
        // pass and "JP" is returned. If config and default locale both give "", the result is
        // "ZZ".
        if (!isValidCountryCode(result)) {
            result = getCountryCodeByConfig(context);
            if (!isValidCountryCode(result))
                result = getCountryCodeByLocale();
            if (!isValidCountryCode(result))
                result = "ZZ";
        }
        return result;
    }

    /**
     * check country code (not empty, at most two characters)<br>
     * 
     * @param countryCode
     * @return <br>
     *         true : is valid country code<br>
     *         false: is not valid country code<br>
     */
    private static boolean isValidCountryCode(String countryCode) {
        // TextUtils.isEmpty treats both null and "" as empty. Length is only capped, so a single
        // character also passes.
        if (TextUtils.isEmpty(countryCode))
            return false;
        else if (countryCode.length() > 2)
            return false;
        return true;
    }

    public static String getOffsetStringLocalTimeFromUTC() {
        TimeZone localTimeZone = TimeZone.getDefault();
        long offsetMillis = localTimeZone.getRawOffset();
        // The cache is keyed on the raw offset only, and the raw offset excludes daylight saving.
        if (cachedOffsetStringLocalTimeFromUTC != null && lastRawOffsetInTimeZone == offsetMillis) {
            return cachedOffsetStringLocalTimeFromUTC;
        } else {
            lastRawOffsetInTimeZone = offsetMillis;
            StringBuilder sb = new StringBuilder();
            if (offsetMillis < 0) {
                sb.append("-");
                offsetMillis = offsetMillis * -1;
            } else {
                sb.append("+");
            }
            // Hours are not zero-padded. For example, 19800000 ms gives 19800000/3600000 = 5 hours
            // and 330 % 60 = 30 minutes, which produces "+5:30". For -12600000 the sign is taken
            // first, which produces "-3:30".
            sb.append(offsetMillis / 60 / 60 / 1000);
            sb.append(":");
            // Minutes are always two digits, so an offset of 0 gives "+0:00".
            long minutes = (offsetMillis / 60 / 1000) % 60;
            if (minutes < 10) {
                sb.append("0");
            }
            sb.append(minutes);
            cachedOffsetStringLocalTimeFromUTC = sb.toString();
            return cachedOffsetStringLocalTimeFromUTC;
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
    
    public static String getApplicationVersion(Context context) {
    	String appVer = null;
    	
    	try {
    		// Flag 0 requests the basic PackageInfo, which is enough for versionName.
    		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    		appVer = packageInfo.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		// On this exception appVer stays null.
    		e.printStackTrace();
    	}

       	return replace2String(appVer);
    }
    
    /**
     * Spaces and dots both become underscores, so "1.2 beta" becomes "1_2_beta".
     */
    public static String replace2String(String string){
        String replaceStr1 = string.replace(" ", "_");
        String replaceStr2 = replaceStr1.replace(".", "_");
        return replaceStr2;

    }

    /**
     * ex)"SCC/version,2,countryCode,language"<br>
     * 
     * @param context
     * @return
     */
    public static String getUserAgent(Context context) {
        // The result looks like "SCC/" plus the SDK version, then ",2,", the country code, ",",
        // and the language code, for example ",2,JP,ja".
        StringBuffer us = new StringBuffer();
        us.append("SCC/"); // 1-1. client_name(o)
        us.append(SCCConstants.getVersion()); // 1-2. version(o)
        us.append(",");
        us.append("2"); // 2-1. cc(client-specific data)
        us.append(",");
        us.append(SCCDeviceInfos.getCountryCode(context)); // 2-2. locale(o)
        us.append(",");
        us.append(SCCDeviceInfos.getLanguage()); // 3.language(o)

        return us.toString();

    }

}
