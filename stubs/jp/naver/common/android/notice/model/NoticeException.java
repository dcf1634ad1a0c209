// Stand-in for the notice library's request failure: its kind and message (outside code that can't be had).
package jp.naver.common.android.notice.model;

public class NoticeException extends Exception {
    public enum Type { NETWORK, SERVER, PARSE }

    private final Type type;

    public NoticeException(Type type, String message) {
        super(message);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
