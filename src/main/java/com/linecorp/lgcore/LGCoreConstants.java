/*
 * Gathers shared core settings: locale codes, channel, push and logging settings, timeouts, HTTP
 * header names, billing URL pieces and keys, and cache key names. The non-final static fields can
 * be reassigned at run time by any caller, while the final ones are compile-time constants.
 * getVersion joins the four version numbers.
 */
package com.linecorp.lgcore;

import jp.naver.common.android.notice.util.LanguageUtil;

public class LGCoreConstants {

    /**
     * Both locale codes are read once, when the class initializes, so a later change of device
     * locale is not seen unless the fields are reassigned.
     */
    public static String countryCode = LanguageUtil.getCountryCode();
    public static String languageCode = LanguageUtil.getLanguageCode();
    public static String toChannelId = "YOUR_CHANNEL_ID";
    public static String eventType = "137299299800026303";
    public static String defaultLanguageCode = "en";
    public static String defaultMarketCode = "googleplay";

    // PUSH
    public static String GCM_PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
    public static String PUSH_TYPE = "gcm";

    public static final String getVersion() {

        return MAJOR_VERSION + "." + MINOR_VERSION + "." + PATCH_VERSION + "." + BUILD_VERSION;
    }

    public static final int MAJOR_VERSION = 0;
    public static final int MINOR_VERSION = 7;
    public static final int PATCH_VERSION = 2;
    public static final int BUILD_VERSION = 163;
    
    public static final String BILLING_SHOP_NAME = "SHOP_GOOGLE";

    /**
     * Cache entry names grouped by feature; all fourteen values are distinct strings.
     */
    public static class CacheKeys {
        // login
        public static final String LOGIN_DATA = "LoginInfo";
        
        // profile
        public static final String GET_MY_PROFILE = "MyProfile";
        public static final String GET_MY_FRIENDS = "MyFriends";
        public static final String GET_MY_GAME_FRIENDS = "MyGameFriends";
        
        public static final String LAZY_PROFILE_LOADING_DATA = "LazyProfile";
        
        public static final String GET_PROFILES = "AnyProfiles";

        // ranking
        public static final String RANKING_MYSCORE = "RankingMyscore";
        public static final String RANKING_GETSCORES = "RankingGetScores";
        
        //present
        public static final String PRESENT_ACCEPT = "PresentAccept";
        public static final String PRESENT_SEND = "PresentSend";
        public static final String PRESENT_COUNT = "PresentCount";
        
        public static final String PRESENT_EXCLUSION_WINDOW = "PresentExclusionWindow";
        public static final String PRESENT_LIST = "PresentList";
        public static final String PRESENT_METADATA = "PresentMetadata";
    }



    // board
    public static final long BOARD_LIST_SIZE = 20L;
    public static final boolean BOARD_INCLUDE_BODY = false;
    public static final boolean BOARD_PC_VIEW = false;
    public static final long BOARD_CACHE_INTERVAL = 30L;
    public static final int BOARD_NEW_MARK_TERM = 3;

    // nelo2
    public static final String NELO_SERVER_URL = "log-collector.example";
    public static final int NELO_SERVER_PORT = 10006;
    public static final String NELO_CUSTOM_FIELD_KEY = "StabilityCode";

    public static int LGCORE_CONNECTION_TIMEOUT = 10000; // 10sec
    public static int LGCORE_ASYNC_WAIT_TIMEOUT = 3000; // 3sec

    /**
     * Header names sent with requests; billing requests use the form-encoded content type below.
     */
    public static final String HTTP_LGAPP_GAME_TOKEN_KEY = "X-LGApp-GameToken";
    public static final String HTTP_TRIDENT_DEVICEID_KEY = "X-Linegame-DeviceId";
    public static final String HTTP_TRIDENT_APPID_KEY = "X-Linegame-AppId";
    public static final String HTTP_CONTENT_TYPE_KEY = "Content-Type";
    public static final String HTTP_CONTENT_TYPE_BILLING_VALUE = "application/x-www-form-urlencoded";
    public static final String BILLING_STORE_CODE_VALUE = "GOOGLE";
    public static final String BILLING_CPID_TAIL = "_GG";
    public static final String BILLING_PROXY_RESERVATION_TAIL = "/BGW/purchase";

    public static final String BILLING_DECIMAL_POINT_VALUE = ".00";

    public static final String BILLING_GOOGLE_PRODUCT_INFO_KEY = "googleProductInfo";
    public static final String BILLING_GW_CONFIRM_HEAD = "/purchase";
    public static final String BILLING_GW_CONFIRM_TAIL = "/confirm";
    public static final String BILLING_GW_SET_FAIL_LOG_TAIL = "/register/log";
    public static final String BILLING_GW_SERVICEURL = "http://127.0.0.1/shopMock/ok";
    public static final String BILLING_GW_SERVICEURL_PASS = "Y";

    /**
     * Key strings under which the billing gateway URL, proxy URL, game token and reservation order
     * id and status are named.
     */
    public static final String BILLING_GW_URL_KEY = "billingGWUrl";
    public static final String BILLING_PROXY_URL_KEY = "proxyUrl";
    public static final String BILLING_GAMETOKEN_KEY = "billingGameToken";
    public static final String BILLING_RESERVATION_ORDER_ID_KEY = "reservationOrderId";
    public static final String BILLING_RESERVATION_STATUS_KEY = "reservationStatus";

}
