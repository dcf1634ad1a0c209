// Stand-in for the notice library's string checks (outside code that can't be had).
package jp.naver.common.android.notice.commons;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
