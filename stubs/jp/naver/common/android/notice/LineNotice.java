// Stand-in for the notice library (outside code that can't be had). It fetches notices, board
// documents, new counts and app information from the notice server (the "lan.url" of the app's
// LGCore.properties: the stand-in server's /lan/v1 paths) with the configured language, country
// and user, and hands them to the callbacks on the main thread. Notices are kept for requests
// that do not go to the server; a notice read with OK or DONT_SHOW_AGAIN is not handed out again.
// It shows no screens: showing notices tells the listener of banners and of the end.
package jp.naver.common.android.notice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.naver.common.android.notice.appinfo.dto.AppInfoData;
import jp.naver.common.android.notice.board.model.BoardNewCount;
import jp.naver.common.android.notice.board.model.DocumentContent;
import jp.naver.common.android.notice.board.model.DocumentList;
import jp.naver.common.android.notice.model.NoticeCallbackResult;
import jp.naver.common.android.notice.model.NoticeException;
import jp.naver.common.android.notice.model.NoticeOption;
import jp.naver.common.android.notice.model.NotificationReadResult;
import jp.naver.common.android.notice.notification.model.NotificationData;
import jp.naver.common.android.notice.notification.model.NotificationList;
import jp.naver.common.android.notice.notification.model.NotificationType;
import jp.naver.common.android.notice.notification.model.UnifiedNotices;
import jp.naver.common.android.notice.util.NoticePreference;

public final class LineNotice {
    private static final Gson GSON = new Gson();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static Handler main;
    private static SharedPreferences prefs;
    private static String serverUrl = "";
    private static AbstractLineNoticeListener listener;
    private static AppInfoData appInfo;

    private LineNotice() {
    }

    public static synchronized void init(Context context) {
        main = new Handler(Looper.getMainLooper());
        NoticePreference.init(context);
        prefs = context.getSharedPreferences("line_notice", Context.MODE_PRIVATE);
        try (InputStream in = context.getAssets().open("LGCore.properties")) {
            Properties settings = new Properties();
            settings.load(in);
            serverUrl = settings.getProperty("lan.url", "");
        } catch (IOException ignored) {
        }
    }

    public static void setNoticeListener(AbstractLineNoticeListener l) {
        listener = l;
    }

    static synchronized void clearAppInfo() {
        appInfo = null;
    }

    private static String query() {
        try {
            return "appId=" + URLEncoder.encode(LineNoticeConfig.appId, "UTF-8")
                    + "&lang=" + URLEncoder.encode(LineNoticeConfig.language, "UTF-8")
                    + "&country=" + URLEncoder.encode(LineNoticeConfig.country, "UTF-8")
                    + "&userId=" + URLEncoder.encode(LineNoticeConfig.userId, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String get(String path) throws NoticeException {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/lan/v1" + path).openConnection();
            c.setConnectTimeout(LineNoticeConfig.connectionTimeout);
            c.setReadTimeout(LineNoticeConfig.connectionTimeout);
            int status = c.getResponseCode();
            if (status != 200) {
                throw new NoticeException(NoticeException.Type.SERVER, "HTTP " + status);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    out.write(chunk, 0, n);
                }
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new NoticeException(NoticeException.Type.NETWORK, e.toString());
        }
    }

    private static <T> void deliver(final LineNoticeCallback<T> callback, final T data, final NoticeException error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(error == null, new NoticeCallbackResult<T>(data, error));
            }
        });
    }

    private interface Fetch<T> {
        T run() throws NoticeException;
    }

    private static <T> void fetch(final LineNoticeCallback<T> callback, final Fetch<T> fetch) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(callback, fetch.run(), null);
                } catch (NoticeException e) {
                    deliver(callback, null, e);
                }
            }
        });
    }

    /** The server's notices, or the ones kept from the last request; read ones left out. */
    private static NotificationList notices(boolean requestToServer, NoticeOption option) throws NoticeException {
        String text;
        if (requestToServer) {
            text = get("/notices?" + query());
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            prefs.edit().putString("notice_cache", text)
                    .putString("white_list", answer.has("whitelist") ? answer.get("whitelist").toString() : "[]")
                    .commit();
        } else {
            text = prefs.getString("notice_cache", "{\"notifications\":[]}");
        }
        NotificationList list = GSON.fromJson(text, NotificationList.class);
        for (Iterator<NotificationData> it = list.notifications.iterator(); it.hasNext(); ) {
            NotificationData n = it.next();
            if (prefs.contains("read_" + n.id) || (option != null && !option.shows(n.type))) {
                it.remove();
            }
        }
        return list;
    }

    private static UnifiedNotices unified(boolean requestToServer, NoticeOption option) {
        UnifiedNotices u = new UnifiedNotices();
        try {
            u.notifications = notices(requestToServer, option);
            u.notificationResult = true;
        } catch (NoticeException e) {
            u.notificationError = e;
        }
        try {
            u.newCount = newCount("notice");
            u.newCountResult = true;
        } catch (NoticeException e) {
            u.newCountError = e;
        }
        try {
            u.appInfo = appInfo();
            u.appInfoResult = true;
        } catch (NoticeException e) {
            u.appInfoError = e;
        }
        return u;
    }

    public static void getNotices(boolean requestToServer, LineNoticeCallback<UnifiedNotices> callback) {
        getNotices(requestToServer, null, callback);
    }

    public static void getNotices(final boolean requestToServer, final NoticeOption option,
            LineNoticeCallback<UnifiedNotices> callback) {
        fetch(callback, new Fetch<UnifiedNotices>() {
            @Override
            public UnifiedNotices run() {
                return unified(requestToServer, option);
            }
        });
    }

    public static void showNotices(boolean requestToServer, LineNoticeCallback<UnifiedNotices> callback) {
        showNotices(requestToServer, null, callback);
    }

    /** As getNotices, then tells the listener of each banner and of the end of the showing. */
    public static void showNotices(final boolean requestToServer, final NoticeOption option,
            final LineNoticeCallback<UnifiedNotices> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final UnifiedNotices u = unified(requestToServer, option);
                deliver(callback, u, null);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        AbstractLineNoticeListener l = listener;
                        if (l == null) {
                            return;
                        }
                        if (u.notifications != null) {
                            for (NotificationData n : u.notifications.notifications) {
                                if (n.type == NotificationType.banner) {
                                    l.onShowBanner(n);
                                }
                            }
                        }
                        l.onFinishShowNotifications();
                    }
                });
            }
        });
    }

    public static void onReadNotification(long id) {
        onReadNotification(id, NotificationReadResult.OK);
    }

    public static void onReadNotification(long id, NotificationReadResult result) {
        if (result != NotificationReadResult.LATER) {
            prefs.edit().putString("read_" + id, result.name()).commit();
        }
    }

    public static boolean isValidNotificationDate(NotificationData n) {
        long now = System.currentTimeMillis();
        return (n.open == 0 || n.open <= now) && (n.close == 0 || now < n.close);
    }

    public static boolean isWhitelistUser() {
        String userId = LineNoticeConfig.userId;
        return userId != null && !userId.isEmpty()
                && prefs.getString("white_list", "[]").contains("\"" + userId + "\"");
    }

    private static BoardNewCount newCount(String category) throws NoticeException {
        return GSON.fromJson(get("/board/" + category + "/newCount?" + query()), BoardNewCount.class);
    }

    private static synchronized AppInfoData appInfo() throws NoticeException {
        if (appInfo == null) {
            appInfo = GSON.fromJson(get("/appinfo?" + query()), AppInfoData.class);
        }
        return appInfo;
    }

    public static void getBoardNewCount(final String category, LineNoticeCallback<BoardNewCount> callback) {
        fetch(callback, new Fetch<BoardNewCount>() {
            @Override
            public BoardNewCount run() throws NoticeException {
                return newCount(category);
            }
        });
    }

    public static void getBoardList(final String category, final long nextSeq, LineNoticeCallback<DocumentList> callback) {
        fetch(callback, new Fetch<DocumentList>() {
            @Override
            public DocumentList run() throws NoticeException {
                return GSON.fromJson(get("/board/" + category + "?seq=" + nextSeq + "&" + query()), DocumentList.class);
            }
        });
    }

    public static void getBoardContent(final String category, final String documentId,
            LineNoticeCallback<DocumentContent> callback) {
        fetch(callback, new Fetch<DocumentContent>() {
            @Override
            public DocumentContent run() throws NoticeException {
                return GSON.fromJson(get("/board/" + category + "/" + documentId + "?" + query()), DocumentContent.class);
            }
        });
    }

    public static void getAppInfo(LineNoticeCallback<AppInfoData> callback) {
        fetch(callback, new Fetch<AppInfoData>() {
            @Override
            public AppInfoData run() throws NoticeException {
                return appInfo();
            }
        });
    }

    /** Shows no screen: the board's documents are fetched as the board screen would. */
    public static void showBoard(final String category) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    get("/board/" + category + "?seq=0&" + query());
                } catch (NoticeException ignored) {
                }
            }
        });
    }

    public static void showBoardContent(final String category, final String documentId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    get("/board/" + category + "/" + documentId + "?" + query());
                } catch (NoticeException ignored) {
                }
            }
        });
    }
}
