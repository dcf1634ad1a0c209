/*
 * Holds constants for the auth adapter's REST layer. These cover error codes and messages, HTTP
 * header names with the JSON content type, a connection timeout, and a two-way map between API
 * names and server paths. getVersion assembles the SDK version string from four private number
 * parts.
 */
package com.linecorp.game.authadapter.android.constant;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * AuthAdapter의 REST API 설정 및 에러코드를 위한 클래스<br>
 */
@ParametersAreNonnullByDefault
public class AuthAdapterConstants {

    /**
     * The int codes in the 6000 range are client-side. The 131xxx codes are marked as coming from
     * the API.
     */
    public static final int ERROR_NETWORK_UNREACHABLE = 6000;
    public static final int ERROR_GET_UESR_DEFAULT_DATA = 131344; // API
    public static final String ERROR_MSG_GET_UESR_DEFAULT_DATA = "Can not get a userDefaultInfo.\n Please check your network connection and input parameter."; // API
    public static final int ERROR_EXPIRED_ACCESS_TOKEN = 131584; // API
    public static final String ERROR_MSG_EXPIRED_ACCESS_TOKEN = "The access token was already expired.\n You should logout and remove the access token."; // API
    public static final int ERROR_CLIENT_INTERNAL = 6001;
    
    public static final String HTTP_CONTENT_TYPE_KEY = "Content-Type";
    public static final String HTTP_LGAPP_REQUEST_ID_KEY = "X-LGAPP-RequestId";
    public static final String HTTP_LGAPP_LANG_KEY = "X-LGAPP-Lang";
    public static final String HTTP_LGAPP_LOCATION_KEY = "X-LGAPP-Location";
    public static final String HTTP_CONTENT_TYPE_VALUE = "application/json";
    /**
     * The literal is a long, so the arithmetic is done in long: 10 * 1000 = 10000 ms.
     */
    public static final long DEFAULT_SERVER_CONNECTION_TIMEOUT = 10l * 1000;

    /**
     * These are boxed Long values, so compare them with equals. For example, 131088 lies outside
     * the small-value cache, so == compares references.
     */
    public static final Long HTTP_CODE_EMPTY_DEFAULT = 19999l;
    public static final Long ERROR_INVALID_PARAMETER = 131088l;
    public static final Long ERROR_RECEIVED_EMPTY_DATA = 131089l;
    public static final Long ERROR_INPUT_EMPTY_DATA = 131090l;
    public static final Long ERROR_INVALID_LOGGED_STATE = 131091l;

    /**
     * http response code
     */
    public static final int HTTP_OK = 200;

    /**
     * summary header contains invalid game application information
     */
    public static final int HTTP_FAIL_INVALID_GAME_TOKEN = 403;

    private static final int SDK_MAJOR_VERSION = 0;
    private static final int SDK_MINOR_VERSION = 2;
    private static final int SDK_PATCH_VERSION = 12;
    private static final int SDK_BUILD_VERSION = 40;

    /**
     * Guava's BiMap also requires unique values, and put with a value already mapped to another
     * key throws IllegalArgumentException. apiPath.inverse() maps a path back to its name.
     */
    public static final BiMap<String, String> apiPath = HashBiMap.create();

    static {
        apiPath.put("merge", "/Merge");
        apiPath.put("verify", "/Verify/login/verify");
        apiPath.put("getProfile", "/Chgw/v1/profile");
        apiPath.put("getFriends", "/Chgw/v1/friends");
        apiPath.put("getChannelFriends", "/Chgw/v1/friends/channel");
        apiPath.put("getScore", "/Ranking/rankingv2/getScore");
        apiPath.put("getScores", "/Ranking/rankingv2/getScores");
        apiPath.put("getRankingMeta", "/Ranking/rankingv2/getMetaInfo");
        apiPath.put("getPrevScores", "/Ranking/rankingv2/getPrevScores");
        apiPath.put("getPresentMeta", "/Present/1.0/metadata/");
        apiPath.put("getPendingCount", "/Present/1.0/pending/count");
    }

    public static final String getVersion() {
        return SDK_MAJOR_VERSION + "." + SDK_MINOR_VERSION + "." + SDK_PATCH_VERSION + "." + SDK_BUILD_VERSION;
    }

}
