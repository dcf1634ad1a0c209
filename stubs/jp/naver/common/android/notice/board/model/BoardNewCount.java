// Stand-in for the notice library's count of new board documents (outside code that can't be had).
package jp.naver.common.android.notice.board.model;

public class BoardNewCount {
    public int newCount;

    public int getNewCount() {
        return newCount;
    }
}
