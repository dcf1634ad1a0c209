// Stand-in for the notice library's answers to a shown notice (outside code that can't be had).
package jp.naver.common.android.notice.model;

public enum NotificationReadResult { OK, LATER, DONT_SHOW_AGAIN }
