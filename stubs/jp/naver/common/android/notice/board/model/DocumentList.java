// Stand-in for the notice library's page of board documents (outside code that can't be had).
package jp.naver.common.android.notice.board.model;

import java.util.ArrayList;
import java.util.List;

public class DocumentList {
    public long nextSeq;
    public List<DocumentContent> documents = new ArrayList<DocumentContent>();

    public long getNextSeq() { return nextSeq; }
    public int getCount() { return documents.size(); }
    public List<DocumentContent> getDocuments() { return documents; }
}
