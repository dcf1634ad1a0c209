// Stand-in for the notice library's choice of the notice types to hand out (outside code that can't be had).
package jp.naver.common.android.notice.model;

import java.util.EnumSet;
import java.util.Set;

import jp.naver.common.android.notice.notification.model.NotificationType;

public class NoticeOption {
    final Set<NotificationType> showingTypes = EnumSet.noneOf(NotificationType.class);

    public void addShowingType(NotificationType type) {
        showingTypes.add(type);
    }

    /** Whether notices of the type are handed out: all of them when no type was added. */
    public boolean shows(NotificationType type) {
        return showingTypes.isEmpty() || showingTypes.contains(type);
    }
}
