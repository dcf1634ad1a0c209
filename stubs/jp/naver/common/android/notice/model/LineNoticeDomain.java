// Stand-in for the notice library's service domains (outside code that can't be had).
package jp.naver.common.android.notice.model;

public enum LineNoticeDomain { LINE, LINE3RD }
