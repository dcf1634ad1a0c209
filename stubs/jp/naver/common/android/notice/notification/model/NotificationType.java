// Stand-in for the notice library's notice types (outside code that can't be had).
package jp.naver.common.android.notice.notification.model;

public enum NotificationType { undefined, forceupdate, maintenance, update, system, page, banner }
