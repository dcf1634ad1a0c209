// Stand-in for the notice library's stored state: the notices' read marks and caches (outside code that can't be had).
package jp.naver.common.android.notice.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class NoticePreference {
    private static SharedPreferences prefs;

    private NoticePreference() {
    }

    public static synchronized void init(Context context) {
        prefs = context.getSharedPreferences("line_notice", Context.MODE_PRIVATE);
    }

    static synchronized SharedPreferences prefs() {
        return prefs;
    }

    public static synchronized void remove(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).commit();
        }
    }
}
