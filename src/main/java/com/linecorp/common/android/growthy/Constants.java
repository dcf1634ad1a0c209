/*
 * Gathers the fixed values the growthy package reads from: the SDK version parts, the API base
 * addresses, the request header names, the platform and market codes, the preference file and key
 * names, and the millisecond units for time math. getVersion joins the four version numbers into
 * one dotted string. The hour and minute units are derived from the second unit, and DeviceInfos
 * uses them to format the UTC offset.
 */
package com.linecorp.common.android.growthy;

class Constants {
    
    /** Hide constructor. */
    private Constants() {
        super();
    }

    /*
     * Internal App Info.
     * To assure consistency to request header, the following information is
     * set to const value to be able to read from methods.
     */
    static final int BUILD_VERSION = 0;
    
    static final int MAJOR_VERSION = 1;
    
    static final int MINOR_VERSION = 1;
    
    static final int PATCH_VERSION = 0;
    
    static final String getVersion(){
        // IMPORTANT: Update this code when issued SDK version was upgraded. 
        return String.format("%s.%s.%s.%s", MAJOR_VERSION, MINOR_VERSION, PATCH_VERSION, BUILD_VERSION);
    }

    // URL for APIs.
    static final String API_URL_REAL = "http://lg-growthy.line-apps.com";

    static final String API_URL_ALPHA = "http://lg-growthy.line-apps-beta.com";
    
    static final String API_URL_SANDBOX = "http://lg-growthy-sdbx.line-apps.com";

    // For HTTP access headers.
    static final String HEADER_FIELD_GROWTHY_UA_V2 = "X-Growthy-UA";

    static final String HEADER_FIELD_APP_ID_V2 = "X-Growthy-App-ID";
    
    // For OK HTTP Status code.
    static final int HTTP_OK = 200;
    
    // For PlatformTypes
    static final String OS_TYPE = "2";
    
    // For Store name.
    static final String MARKET_CODE_GP = "gp";
    
    static final String LAUNCH_TRACK_ID_KEY = "trid";
    
    static final String LAUNCH_TRACK_TYPE_KEY = "trtype";
    
    static final String PRESENT_ADMIN_USER_ID = "admin";
    // For Preferences.
    static final String PREF_NAME = "SCC_PrefName";
    
    static final String PREF_NAME_NEW_ACCOUNT = "SCC_New_Account";
    
    static final String PREF_NAME_PLAY = "SCC_Play";
    
    static final String PREF_KEY_SAVED_ACCOUNT = "SCC_Account";
    
    static final String PREF_KEY_FINISH_TIME = "SCC_FinishTime";
    
    static final String PREF_KEY_PLAYTIME = "SCC_PlayTime";
    
    static final String PREF_KEY_LAUNCH_URI = "LaunchURI";
    
    static final String PREF_KEY_INSTALL_REFERRER = "InstallReferrer";
    
    // For time function.
    static final long OneSecMilles = 1000l;

    /**
     * Derived as 1000 × 60 = 60,000 ms.
     */
    static final long OneMinuteMilles = OneSecMilles * 60l;

    /**
     * Derived as 60,000 × 60 = 3,600,000 ms. DeviceInfos divides by this unit to get whole hours.
     */
    static final long OneHourMilles = OneMinuteMilles * 60l;
}
