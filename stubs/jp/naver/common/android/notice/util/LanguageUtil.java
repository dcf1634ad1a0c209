// Stand-in for the notice library's LanguageUtil (outside code that can't be had): language and
// country codes of a locale.
package jp.naver.common.android.notice.util;

import java.util.Locale;

public final class LanguageUtil {
    private LanguageUtil() {
    }

    /** The language of the locale, with the script for Chinese: "zh-Hans" or "zh-Hant". */
    public static String getLanguageCode(Locale locale) {
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            return "TW".equals(country) || "HK".equals(country) ? "zh-Hant" : "zh-Hans";
        }
        return language;
    }

    public static String getLanguageCode() {
        return getLanguageCode(Locale.getDefault());
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
