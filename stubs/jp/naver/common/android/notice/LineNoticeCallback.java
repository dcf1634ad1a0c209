// Stand-in for the notice library's callback (outside code that can't be had).
package jp.naver.common.android.notice;

import jp.naver.common.android.notice.model.NoticeCallbackResult;

public interface LineNoticeCallback<T> {
    void onResult(boolean success, NoticeCallbackResult<T> result);
}
