// Stand-in for the notice library's UI strings (outside code that can't be had).
package jp.naver.common.android.notice.res;

import java.util.HashMap;
import java.util.Map;

public final class NoticeLanguage {
    private static final Map<String, String> STRINGS = new HashMap<String, String>();
    static {
        STRINGS.put("board_title_notice", "Notice");
        STRINGS.put("board_title_terms_service", "Terms of Service");
        STRINGS.put("board_title_help", "Help");
    }

    private NoticeLanguage() {
    }

    public static String getString(String key) {
        String s = STRINGS.get(key);
        return s == null ? key : s;
    }
}
