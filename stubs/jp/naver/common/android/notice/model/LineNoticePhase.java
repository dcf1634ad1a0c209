// Stand-in for the notice library's server phases (outside code that can't be had).
package jp.naver.common.android.notice.model;

public enum LineNoticePhase { ALPHA, BETA, REAL, SANDBOX }
