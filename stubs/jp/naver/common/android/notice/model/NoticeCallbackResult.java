// Stand-in for the notice library's result of a request: the data or the error (outside code that can't be had).
package jp.naver.common.android.notice.model;

public class NoticeCallbackResult<T> {
    private final T data;
    private final NoticeException error;

    public NoticeCallbackResult(T data, NoticeException error) {
        this.data = data;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getData() {
        return data;
    }

    public NoticeException getError() {
        return error;
    }

    @Override
    public String toString() {
        return "NoticeCallbackResult{success=" + isSuccess() + ", data=" + data + ", error=" + error + "}";
    }
}
