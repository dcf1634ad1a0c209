// Stand-in for the notice library's notice (outside code that can't be had).
package jp.naver.common.android.notice.notification.model;

public class NotificationData {
    public long id;
    public NotificationType type = NotificationType.undefined;
    public String title;
    public String body;
    public String language;
    /** Valid from open to close, epoch ms; 0 leaves that end open. */
    public long open;
    public long close;

    public long getId() {
        return id;
    }

    public NotificationType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "NotificationData{id=" + id + ", type=" + type + ", title=" + title + "}";
    }
}
