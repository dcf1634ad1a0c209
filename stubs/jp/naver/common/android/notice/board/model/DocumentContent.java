// Stand-in for the notice library's board document (outside code that can't be had).
package jp.naver.common.android.notice.board.model;

public class DocumentContent {
    public String id;
    public long revision;
    public long registered;
    public long updated;
    public boolean newBadge;
    public String title;
    public String body;

    public String getId() { return id; }
    public long getRevision() { return revision; }
    public long getRegistered() { return registered; }
    public long getUpdated() { return updated; }
    public boolean isNewBadge() { return newBadge; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
}
