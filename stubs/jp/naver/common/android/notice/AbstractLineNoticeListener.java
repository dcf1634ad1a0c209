// Stand-in for the notice library's listener of shown notices (outside code that can't be had).
package jp.naver.common.android.notice;

import jp.naver.common.android.notice.notification.model.NotificationData;

public abstract class AbstractLineNoticeListener {
    public void onShowBanner(NotificationData notification) {
    }

    public void onReceiveAppLink(String linkInfo) {
    }

    public void onFinishShowNotifications() {
    }

    public void onMoveTaskToBack() {
    }
}
