// Stand-in for the notice library's board settings (outside code that can't be had).
package jp.naver.common.android.notice.board.model;

public class BoardInfo {
    public String category;
    public String headerTitle;
    public int listSize;
    public int newMarkTerm;
    public boolean includeBody;
    public boolean pcView;
}
