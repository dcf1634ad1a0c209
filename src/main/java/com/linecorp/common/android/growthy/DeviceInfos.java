/*
 * Collects facts about the device, locale, carrier and app, and packs them into a
 * semicolon-delimited user-agent string (getGrowthyUa) or into a GrowthyClientInfo object
 * (getClientInfo). Free-text fields go through replaceString, which turns spaces, dots,
 * semicolons, commas and slashes into underscores so that no value can add extra field or
 * sub-field separators. Two results are kept in static fields: the UTC offset string, rebuilt only
 * when the default time zone's raw offset changes, and the LGCore version, read from asset files
 * under a lock. Most lookups swallow exceptions and fall back to an empty string or a placeholder
 * code.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Util of operating concrete control of Android Device.
 */
class DeviceInfos {

    /**
     * Only static methods are offered; the class is never instantiated.
     */
    private DeviceInfos() {}

    /**
     * Long.MIN_VALUE works as a "nothing cached yet" marker. The cache is used only when the
     * cached string is also non-null.
     */
    private static long sLastRawOffsetInTimeZone = Long.MIN_VALUE;

    private static String sCachedOffsetStringLocalTimeFromUTC = null;

    /**
     * Get a country code from current SIM.
     * 
     * @param context Context current Android Context
     * @return String country code
     */
    private static String getCountryCodeBySim(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // Upper-casing under Locale.ENGLISH keeps the result the same whatever the device's
        // default locale is. A missing TelephonyManager makes this throw, and getCountryCode
        // catches the exception.
        return tm.getSimCountryIso().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Get a country code from current Locale.
     * 
     * @return String country code
     */
    public static String getCountryCodeByLocale() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Get a country code from Android configuration.
     * 
     * @param context Context current Android Context
     * @return String country code
     */
    public static String getCountryCodeByConfig(Context context) {
        Resources rs = context.getResources();
        Configuration cf = rs.getConfiguration();
        // Upper-cased the same way as the SIM lookup, so all three sources give comparable codes.
        return cf.locale.getCountry().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Gets the country code.
     * 
     * @param context Context current Android Context
     * @return Country code. If the country code cannot be detected for some reason, "ZZ" is returned.
     */
    public static String getCountryCode(Context context) {
        // Tries the SIM, then the configuration locale, then the default locale, and returns the
        // first code that passes isValidCountryCode. Each try catches any exception, so a failing
        // source just moves on to the next one. For example, with no SIM the first try yields "",
        // which fails the check, and a configuration locale of "JP" is returned.
        String countryCode;

        try {
            countryCode = getCountryCodeBySim(context);

            if (isValidCountryCode(countryCode)) {
                return countryCode;
            }
        } catch (Exception e) {
            // NOP
        }

        try {
            countryCode = getCountryCodeByConfig(context);

            if (isValidCountryCode(countryCode)) {
                return countryCode;
            }
        } catch (Exception e) {
            // NOP
        }

        try {
            countryCode = getCountryCodeByLocale();

            if (isValidCountryCode(countryCode)) {
                return countryCode;
            }
        } catch (Exception e) {
            // NOP
        }

        // Reached only when all three sources failed or gave invalid codes.
        return "ZZ";
    }

    /**
     * Is the given countryCode is valid code.
     * 
     * @param countryCode String that contained some characters.
     * @return true/false boolean the given countryCode are is valid code.
     */
    private static boolean isValidCountryCode(String countryCode) {
        // Only checks that the code is non-empty and at most two characters long; the characters
        // themselves are not checked. "US" passes, while "" and "USA" fail.
        return !TextUtils.isEmpty(countryCode) && countryCode.length() <= 2;
    }

    /**
     * Get a time offset(hour and min) from universal time to local time.
     * 
     * @return String time offset from local to universal. ex.) "+09:00" or "-09:15"...
     */
    public static String getOffsetStringLocalTimeFromUTC() {
        // The raw offset excludes daylight saving, so the string does not change when daylight
        // saving starts or ends.
        final long rawOffset = TimeZone.getDefault().getRawOffset();

        // The cache is reused only if the time zone's raw offset is unchanged since the last
        // build. A change of default zone forces a rebuild.
        if (null != sCachedOffsetStringLocalTimeFromUTC && sLastRawOffsetInTimeZone == rawOffset) {
            return sCachedOffsetStringLocalTimeFromUTC;
        }

        sLastRawOffsetInTimeZone = rawOffset;

        StringBuilder sb = new StringBuilder();
        long workRawOffset = rawOffset;
        // The sign is written first and the offset made positive, so the division and remainder
        // below work on a non-negative value.
        if (rawOffset < 0l) {
            sb.append("-");
            workRawOffset *= -1l;
        } else {
            sb.append("+");
        }
        // Example: -34,200,000 ms gives "-", then 34,200,000 / 3,600,000 = 9 hours, padded to
        // "09".
        final long hours = workRawOffset / Constants.OneHourMilles;
        if (hours < 10) {
            sb.append("0");
        }
        sb.append(hours);
        sb.append(":");
        // Continuing the example, the remainder 1,800,000 / 60,000 = 30 minutes, which gives
        // "-09:30". A value under 10 gets a leading zero, as the hours do.
        final long miniutesMilles = workRawOffset % Constants.OneHourMilles;
        final long miniutes = miniutesMilles / Constants.OneMinuteMilles;
        if (miniutes < 10) {
            sb.append("0");
        }
        sb.append(miniutes);

        // Stored so the next call with the same raw offset returns without rebuilding.
        sCachedOffsetStringLocalTimeFromUTC = sb.toString();
        return sCachedOffsetStringLocalTimeFromUTC;
    }

    /**
     * Get a device language code.
     * 
     * @return String lang
     */
    public static String getLanguage() {
        // Gives the language part of the default locale, such as "en". Falls back to "zz" only
        // when it is null.
        String result = Locale.getDefault().getLanguage();
        if (result == null) {
            result = "zz";
        }
        return result;
    }

    /**
     * Get a application version code.
     * 
     * @param context Context current Android Context
     * @return String app_versionCode
     */
    public static String getApplicationVersion(Context context) {
        // Returns this package's versionName, or "" when the package info is not found or has no
        // version name.
        String appVer = "";
        try {
            PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            
            appVer = i.versionName; 
            if(appVer == null){
            	appVer =  "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // NOP
        }
        return appVer;
    }

    /**
     * replace all of target String in given string.
     * 
     * @param string Stirng you want to replace. it contains removing token.
     * @param replacedTokens enum values that you want to remove token.
     * @return String that was replaced token to underscore.
     */
    private static String replaceString(String string, ReplacedToken... replacedTokens) {
        // Passes no tokens, so the full method replaces every ReplacedToken with an underscore.
        // For example, "Nexus 5" becomes "Nexus_5".
        return replaceString(string, "_", replacedTokens);
    }

    /**
     * replace all of target String in given string to given replaceToken.
     * 
     * @param string Stirng you want to replace. it contains removing token.
     * @param replaceToken String that you replace to.
     * @param replacedTokens enum values that you want to remove token.
     * @return String that was replaced token to replaceToken.
     */
    private static String replaceString(String string, String replaceToken, ReplacedToken... replacedTokens) {
        // A null input gives "", and a null replacement falls back to "_". An empty token list
        // means all ReplacedToken values.
        String result = string;
        if(null == result) {
            result = "";
        } else {
            String newToken = replaceToken;
            if(null == newToken) {
                newToken = "_";
            }
            ReplacedToken[] targetTokens = replacedTokens;
            if(0 == targetTokens.length){
            	targetTokens = ReplacedToken.values();
            }
    
    		// String.replace matches literally, not as a regular expression, so DOT replaces only
    		// real dots. Tokens are applied in enum order.
    		for (ReplacedToken replacedToken : targetTokens) {
    		    result = result.replace(replacedToken.getValue(), newToken);
    		}
        }
       
        return result;
    }

    /**
     * LineGameCore version No.
     * 
     * @param context Android Context
     * @return String LGCore's verson no.
     */
    // These values are usaged from LGCore.
    private static final Object sInstanceLock = new Object();

    /**
     * Result prefix plus version text. It starts as "" and is set to "LGC" before each read of the
     * assets.
     */
    private static String sLGCVersion = "";

    /**
     * Once true, getLGCVersion returns sLGCVersion without opening any asset.
     */
    private static boolean sHasReadFile = false;

    /**
     * Builds "LGC" plus the SDK version. The JSON asset is tried first and the properties asset
     * second, and a null context skips both.
     */
    public static String getLGCVersion(Context context) {
        synchronized (sInstanceLock) {
            if (sHasReadFile) {
                return sLGCVersion;
            }

            sLGCVersion = "LGC";

            { // new style. json.
                InputStream inputStream = null;

                try {
                    if (null != context) {
                        // Reading the whole JSON asset line by line into one string lets
                        // JSONObject parse it in a single step.
                        inputStream = context.getAssets().open("sdk_versions/LGCore.json");

                        String jsonString = "";
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

                        String line;
                        while ((line = br.readLine()) != null) {
                            jsonString += line + "\n";
                        }

                        JSONObject jsonObject = new JSONObject(jsonString);
                        // getString throws if "sdk_version" is missing. The catch below then
                        // leaves the value at "LGC" and the properties file is tried next.
                        String versionValue = jsonObject.getString("sdk_version");

                        // Example: {"sdk_version":"2.0.1"} gives "LGC2.0.1".
                        sLGCVersion += versionValue;
                    }
                } catch (Exception e) {
                    // NOP

                } finally {
                    // Closed in finally so the asset stream is released whether parsing succeeded
                    // or failed.
                    if(null != inputStream){
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            /* Ignore */
                        }
                    }
                }
            }

            // This is a reference comparison. It is true only while sLGCVersion still points to
            // the literal set above, that is, when the JSON step did not append anything. Any
            // appended result is a new String object, even when the appended text is empty.
            if (sLGCVersion == "LGC") { // old style. properties.
                InputStream inputStream = null;
                try {
                    if (null != context) {
                        inputStream = context.getAssets().open("LGCore.properties");

                        Properties properties = new Properties();
                        properties.load(inputStream);

                        if (null != properties) {
                            // A missing "sdkVersion" key appends "", which leaves the text "LGC".
                            String versionValue = properties.getProperty("sdkVersion", "");

                            sLGCVersion += versionValue;

                            return sLGCVersion;
                        }
                    }
                } catch (Exception e) {
                    // NOP
                } finally {
                    if(null != inputStream){
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            /* Ignore */
                        }
                    }
                }
            }

            // Reached after the JSON step succeeded, or after the properties step failed. From
            // then on, calls return the stored value.
            sHasReadFile = true;

            return sLGCVersion;
        }
    }

    /**
     * Get a carrier code.
     * 
     * @param context Context Current Android Context
     * @return String carrier code formatted like: MOBILE_COUNTRY_CODE/MOBILE_NETWORK_CODE
     */
    private static final int MCC_LENGTH = 3;

    /**
     * The network operator string is the 3-digit MCC followed by the MNC. For example, "44010"
     * gives "440/10".
     */
    public static String getCarrier(Context context) {
        String s = "";
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            String result = tm.getNetworkOperator();
            // A null operator becomes "". The substring below then throws, and the catch returns
            // "", as it does for any operator shorter than three characters.
            if (result == null) {
                result = "";
            }

            String mnc = result.substring(MCC_LENGTH);
            String mcc = result.substring(0, MCC_LENGTH);
            s = mcc + "/" + mnc;

        } catch (Exception e) {
            // NOP
        }
        return s;
    }

    /**
     * Get a MCC(Mobile Country Code) number.
     * 
     * @param context Context current Android Context
     * @return String MCC
     */
    public static String getMCC(Context context) {
        String s = "";
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Takes the first three characters of the operator string. A null operator or a short
            // string throws, and the method returns "".
            s = tm.getNetworkOperator().substring(0, MCC_LENGTH);
        } catch (Exception e) {
            // NOP
        }
        return s;
    }

    /**
     * Get a MNC(Mobile Network Code) number.
     * 
     * @param context Context current Android Context
     * @return String MNC
     */
    public static String getMNC(Context context) {
        String s = "";
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Takes everything after the first three characters, with the same "" fallback as
            // getMCC.
            s = tm.getNetworkOperator().substring(MCC_LENGTH);
        } catch (Exception e) {
            // NOP
        }
        return s;
    }

    /**
     * Get a Growthy's UA.
     * 
     * @param context Context current Android Context
     * @param appId String application id
     * @param tId String TerminalID. fixed string in the purpose of unique identifier.
     * @param mId String MID. dynamic identifier among app. not device.
     * @param loginType int login type.
     * @param marketCode String MarketCode.
     * @return String
     */
    public static String getGrowthyUa(Context context, String appId, String tId, String mId, int loginType, String marketCode) {

        // Fields are separated by ";" and sub-parts by "/". appId, tId and marketCode are appended
        // as given, while free-text values go through replaceString. mId appears twice in the
        // string.
        StringBuffer sb = new StringBuffer();
        sb.append("Growthy/");
        sb.append(Constants.getVersion());
        sb.append(";");
        sb.append(appId);
        sb.append("/");
        sb.append(replaceString(getApplicationVersion(context)));
        sb.append(";");
        sb.append(Constants.OS_TYPE); // "2"
        sb.append("/");
        sb.append(replaceString(Build.VERSION.RELEASE)); // replaceString("4.4.2") : 4_4_2
        sb.append(";");
        sb.append(tId);
        sb.append(";");
        sb.append(replaceString(Build.MODEL));
        sb.append(";");
        sb.append(replaceString(getCountryCode(context))); // getCountryCode(context) : US
        sb.append(";");
        sb.append(replaceString(getLanguage())); // getLanuage() : en
        sb.append(";");
        sb.append(replaceString(mId));
        sb.append(";");
        sb.append(NetworkReachability.getCurrentNetworkType());
        sb.append(";");
        sb.append(loginType+""); // loginType: 1
        sb.append(";");
        // The carrier's own "/" is replaced too, because SLASH is a ReplacedToken.
        sb.append(replaceString(getCarrier(context))); // getCarrier(context) : "/" : 310/410
        sb.append(";");
        sb.append(marketCode);
        sb.append(";");
        sb.append(replaceString(mId));
        sb.append(";");
        // Locale.UK fixes the digits and format whatever the device locale is. Creating the
        // formatter on each call means no SimpleDateFormat is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.UK);
        String formattedDate = sdf.format(new Date());
        sb.append(formattedDate); // "yyyy-MM-dd'T'HH:mm:ssZZZZZ" : 2014-12-24T15:30:02+09:00
        sb.append(";");
        // Appended last and not passed through replaceString, so dots in the version are kept.
        sb.append(getLGCVersion(context));

        return sb.toString();
    }

    /**
     * get a GrowthyClientInfo
     * 
     * @param context Application Context
     * @param appId String
     * @param tId String
     * @param mId String
     * @param loginType int
     * @param marketCode String
     * @return GrowthyClientInfo
     */
    static GrowthyClientInfo getClientInfo(Context context, String appId, String tId, String mId, int loginType, String marketCode) {

        // Fills GrowthyClientInfo with the same data as the user-agent string. MCC and MNC go into
        // separate fields without underscore replacement, platformType is the int 2, and mid is
        // stored once.
        GrowthyClientInfo info = new GrowthyClientInfo();
        info.sdkVersion = Constants.getVersion();
        info.applicationIdentifier = appId;
        info.applicationVersion = replaceString(getApplicationVersion(context));
        info.platformType = 2;
        info.platformVersion = replaceString(Build.VERSION.RELEASE);
        info.terminalIdentifier = tId;
        info.deviceName = replaceString(Build.MODEL);
        info.countryCode = replaceString(getCountryCode(context));
        info.languageCode = replaceString(getLanguage());
        info.mid = replaceString(mId);
        info.networkStatus = NetworkReachability.getCurrentNetworkType();
        info.loginType = loginType;
        info.marketCode = marketCode;
        info.mobileCountryCode = getMCC(context);
        info.mobileNetworkCode = getMNC(context);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.UK);
        info.clientTimestamp = sdf.format(new Date());
        info.lineGameSdkVersion = getLGCVersion(context);

        return info;
    }

    /**
     * Tokens that the library have. these are removed in data passing to factor.
     */
    private static enum ReplacedToken {
        /**
         * Each constant's string is the text that replaceString swaps for the replacement token.
         */
        SPACE(" "), DOT("."), SEMICOLON(";"), COMMMA(","), SLASH("/");

        private ReplacedToken(String value) {
            this.value = value;
        }

        private String value;

        private String getValue() {
            return this.value;
        }
    }
}
