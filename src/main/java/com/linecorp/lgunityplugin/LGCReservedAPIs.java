package com.linecorp.lgunityplugin;

public class LGCReservedAPIs {

    private static final int MAJOR_VERSION = 1;
    private static final int MINOR_VERSION = 1;
    private static final int PATCH_VERSION = 1;

    /**
     * Builds the version string from the three constants, so with 1, 1 and 1 it returns "1.1.1".
     */
    public static final String getVersion() {
        return MAJOR_VERSION + "." + MINOR_VERSION + "." + PATCH_VERSION;
    }

    /**
     * Initialize related objects
     */
    public static final String init = "init";

    /**
     * Login with channel webview or not
     */
    public static final String login = "login";

    /**
     * Login without channel webview
     */
    public static final String loginWithoutView = "loginWithoutView";

    /**
     * Set language code to display webview in a specified language
     */
    public static final String setLANLanguageCode = "setLANLanguageCode";

    /**
     * Use it for login flow step 1)
     */
    public static final String leadLineLogin = "leadLineLogin";

    /**
     * Use it for login flow step 2)
     */
    public static final String getUserDefaultInfo = "getUserDefaultInfo";

    /**
     * Use it for login flow step 3)
     */
    public static final String getAggregatedInfo = "getAggregatedInfo";

    /**
     * Remove auth info in local stored data when user logout
     */
    public static final String deleteAuthInfo = "deleteAuthInfo";

    /**
     * Set cache TTL each of cache type
     */
    public static final String setCacheLifeTimeInterval = "setCacheExpirationTimeInterval";

    /**
     * These two names have no doc comment; like the others, each is passed as a plain string with
     * the same spelling as the constant.
     */
    public static final String getNotice = "getNotice";
    public static final String showNotice = "showNotice";
    
    /**
     * Get Product Information List
     */
    public static final String getProductsInfo = "getProductsInfo";

    /**
     * Add Game Client listener
     */
    public static final String addListener = "addListener";

    /**
     * The constant's value is the method name string itself, matching the naming pattern of the
     * other entries.
     */
    public static final String setClientInfoToPush = "setClientInfoToPush";

    /**
     * APIs are cache support
     */
    public static final String[] cacheSupportedAPIs =
            new String[]{
                    "getUserDefaultInfo",
                    "getAggregatedInfo",
                    "getMyFriends",
                    "getMyGameFriends",
                    "getProfiles",
                    "getMyScore",
                    "getRankingScoreList",
                    "getPrevRankingScoreList",
                    "getRankingMeta",
                    "getPendingCount",
                    "getPendingList",
                    "getPresentMeta",
                    "getMyProfile"
            };

}
