// Stand-in for the notice library's notices, board new count and app information fetched together (outside code that can't be had).
package jp.naver.common.android.notice.notification.model;

import jp.naver.common.android.notice.appinfo.dto.AppInfoData;
import jp.naver.common.android.notice.board.model.BoardNewCount;
import jp.naver.common.android.notice.model.NoticeException;

public class UnifiedNotices {
    public boolean notificationResult;
    public NotificationList notifications;
    public NoticeException notificationError;
    public boolean newCountResult;
    public BoardNewCount newCount;
    public NoticeException newCountError;
    public boolean appInfoResult;
    public AppInfoData appInfo;
    public NoticeException appInfoError;

    @Override
    public String toString() {
        return "UnifiedNotices{notifications=" + (notifications == null ? null : notifications.notifications)
                + ", newCount=" + (newCount == null ? null : newCount.newCount) + "}";
    }
}
