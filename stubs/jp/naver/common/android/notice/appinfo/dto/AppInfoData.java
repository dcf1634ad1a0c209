// Stand-in for the notice library's app information: store links, latest version and extras (outside code that can't be had).
package jp.naver.common.android.notice.appinfo.dto;

import java.util.Map;

public class AppInfoData {
    public String version;
    public int versionCode;
    public String marketAppLink;
    public String marketBrowserLink;
    public String marketShortUrl;
    public Map<String, String> extras;

    public Map<String, String> getExtras() {
        return extras;
    }
}
