// Stand-in for the notice library's list of notices (outside code that can't be had).
package jp.naver.common.android.notice.notification.model;

import java.util.ArrayList;
import java.util.List;

public class NotificationList {
    public List<NotificationData> notifications = new ArrayList<NotificationData>();

    public List<NotificationData> getNotifications() {
        return notifications;
    }
}
