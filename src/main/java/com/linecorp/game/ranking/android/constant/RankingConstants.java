/*
 * Ranking endpoints are looked up by operation name in apiPath. The Long codes are this client's
 * own error numbers, and the version string is built from four parts.
 */
package com.linecorp.game.ranking.android.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Paths, codes and version of the ranking client.
 */
public class RankingConstants {
    private static final int SDK_MAJOR_VERSION = 0;
    private static final int SDK_MINOR_VERSION = 2;
    private static final int SDK_PATCH_VERSION = 5;
    private static final int SDK_BUILD_VERSION = 10;

    public static final long DEFAULT_SERVER_TIMEOUT = 10000L;

    /**
     * ERROR_INVALID_PARAMETER has the same value as PushAdapterConstants.ERROR_INVALID_PARAMETER,
     * so the code alone does not tell which client raised it.
     */
    public static final Long
        HTTP_CODE_EMPTY_DEFAULT = 19999L,
        ERROR_INVALID_PARAMETER = 131088L,
        ERROR_RECEIVED_EMPTY_RANKING_DATA = 131089L,
        RESPONSE_DONT_CONTAIN_DATA_FIELD = 131092L;

    /**
     * Looking up a name that was not put here returns null, as with any HashMap.
     */
    public static final Map<String, String> apiPath = new HashMap<String, String>();
    static {
        apiPath.put("getRankingMetaInfo", "Ranking/rankingv2/getMetaInfo");
        apiPath.put("getScore", "Ranking/rankingv2/getScore");
        apiPath.put("setScore", "Ranking/rankingv2/setScore");
        apiPath.put("getSortedScoresData", "Ranking/rankingv2/getScores");
        apiPath.put("getPrevSortedScoresData", "Ranking/rankingv2/getPrevScores");
    }

    public static final String getVersion() {
        return SDK_MAJOR_VERSION + "." + SDK_MINOR_VERSION + "." + SDK_PATCH_VERSION + "." + SDK_BUILD_VERSION;
    }
}
