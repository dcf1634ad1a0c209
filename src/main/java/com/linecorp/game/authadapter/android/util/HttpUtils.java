/*
 * Builds query strings from String maps. makeRequestURLString appends the pairs to a URL and
 * percent-encodes only the values in UTF-8; makeParamString joins the pairs the same way with no
 * encoding. In both, null values become empty strings, keys are written as given, and pair order
 * follows the map's iteration order.
 */
package com.linecorp.game.authadapter.android.util;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class HttpUtils {
    @Nonnull public final static String TAG = HttpUtils.class.getName();

    public static final String DEFAULT_CHARSET = "UTF-8";

    public static String makeRequestURLString(String url, Map<String, String> paramMap) {
        LGEnsure.logParams(TAG, "makeRequestURLString"
                , "url", url
                , "paramMap", paramMap
        );

        final StringBuilder sbRequest = new StringBuilder();
        sbRequest.append(url);

        boolean firstParam = true;
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            if (firstParam) {
                // A URL that already has a query gets & instead of ?; for example "a?x=1" with {k:
                // "v w"} gives "a?x=1&k=v+w", and "a" gives "a?k=v+w".
                sbRequest.append(url.contains("?") ? "&" : "?");
                firstParam = false;
            } else {
                sbRequest.append('&');
            }
            sbRequest.append(key);
            sbRequest.append('=');
            sbRequest.append(getUrlEncodedString(LGEnsure.notNull(value, "")));
        }

        // An empty map returns the URL unchanged, with no ? added.
        return LGEnsure.assertNotNull(sbRequest.toString());
    }


    public static String makeParamString(Map<String, String> paramMap) {
        LGEnsure.logParams(TAG, "makeParamString"
                , "paramMap", paramMap
        );

        final StringBuilder paramString = new StringBuilder();

        boolean firstParam = true;
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            if (firstParam) {
                firstParam = false;
            } else {
                paramString.append('&');
            }
            paramString.append(entry.getKey());
            paramString.append('=');
            paramString.append(LGEnsure.notNull(entry.getValue(), ""));
        }

        // An empty map yields an empty string.
        return LGEnsure.assertNotNull(paramString.toString());
    }

    public static String getUrlEncodedString(String str) {
        Log.d(TAG, "is called. str:" + str);
        String ret;
        try {
            ret = LGEnsure.assertNotNull(URLEncoder.encode(str, DEFAULT_CHARSET));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString(), e);
            ret = str;
        }
        return ret;
    }
}
