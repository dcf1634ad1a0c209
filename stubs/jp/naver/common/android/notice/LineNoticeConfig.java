// Stand-in for the notice library's settings (outside code that can't be had): what LineNotice
// sends with its requests.
package jp.naver.common.android.notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.naver.common.android.notice.board.model.BoardInfo;
import jp.naver.common.android.notice.model.LineNoticeDomain;
import jp.naver.common.android.notice.model.LineNoticePhase;

public final class LineNoticeConfig {
    static String appId = "";
    static LineNoticePhase phase = LineNoticePhase.REAL;
    static LineNoticeDomain domain = LineNoticeDomain.LINE;
    static String language = "en";
    static String defaultLanguage = "en";
    static String country = "";
    static String userId = "";
    static String marketCode = "";
    static Map<String, String> extras = new HashMap<String, String>();
    static boolean debug;
    static boolean newly;
    static boolean startup;
    static String resPath = "";
    static int notificationOrientation;
    static int connectionTimeout = 10000;
    static final List<String> validUserHosts = new ArrayList<String>();
    static final Map<String, BoardInfo> boards = new HashMap<String, BoardInfo>();
    static long boardNewCountCacheInterval;
    static long appInfoCacheInterval;

    private LineNoticeConfig() {
    }

    public static void setDebug(boolean value) { debug = value; }
    public static void setAppId(String value) { appId = value; }
    public static void setPhase(LineNoticePhase value) { phase = value; }
    public static void setDomain(LineNoticeDomain value) { domain = value; }
    public static void setLanguage(String value) { language = value; }
    public static void setDefaultLanguage(String value) { defaultLanguage = value; }
    public static void setCountry(String value) { country = value; }
    public static void setUserId(String value) { userId = value; }
    public static void setMarketCode(String value) { marketCode = value; }
    public static void setExtras(Map<String, String> value) { extras = value; }
    public static void setIsNewly(boolean value) { newly = value; }
    public static void setStartup(boolean value) { startup = value; }
    public static void setResPath(String value) { resPath = value; }
    public static String getResPath() { return resPath; }
    public static void setNotificationOrientation(int value) { notificationOrientation = value; }
    public static void setConnectionTimeout(int value) { connectionTimeout = value; }
    public static void addValidUserHost(String host) { validUserHosts.add(host); }
    public static void setBoardInfo(BoardInfo info) { boards.put(info.category, info); }
    public static void setBoardNewCountCacheInterval(long seconds) { boardNewCountCacheInterval = seconds; }
    public static void setAppInfoCacheInterval(long seconds) { appInfoCacheInterval = seconds; }

    public static void clearAppInfoData() {
        LineNotice.clearAppInfo();
    }
}
