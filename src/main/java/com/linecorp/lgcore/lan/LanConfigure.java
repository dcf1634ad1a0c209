/*
 * Wraps the LineNotice library for the game core. The constructor fills the library's static
 * LineNoticeConfig and calls LineNotice.init, and the other methods forward requests to
 * LineNotice. Callbacks stored through setLineNoticeCallback are passed unchanged to the later
 * notice, board and app-info calls, so those calls pass null for any callback never set. Showing a
 * board follows a fixed order: a setBoardInfo overload refills boardInfoMap, setBoardConfig reads
 * the entry for the category and hands it to the config, and only then is the board shown.
 */
package com.linecorp.lgcore.lan;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.LGCoreConstants;
import com.linecorp.lgcore.util.LGCoreUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import jp.naver.common.android.notice.AbstractLineNoticeListener;
import jp.naver.common.android.notice.LineNotice;
import jp.naver.common.android.notice.LineNoticeCallback;
import jp.naver.common.android.notice.LineNoticeConfig;
import jp.naver.common.android.notice.appinfo.dto.AppInfoData;
import jp.naver.common.android.notice.board.model.BoardInfo;
import jp.naver.common.android.notice.board.model.BoardNewCount;
import jp.naver.common.android.notice.board.model.DocumentContent;
import jp.naver.common.android.notice.board.model.DocumentList;
import jp.naver.common.android.notice.commons.StringUtils;
import jp.naver.common.android.notice.model.LineNoticeDomain;
import jp.naver.common.android.notice.model.LineNoticePhase;
import jp.naver.common.android.notice.model.NoticeOption;
import jp.naver.common.android.notice.model.NotificationReadResult;
import jp.naver.common.android.notice.notification.model.UnifiedNotices;
import jp.naver.common.android.notice.res.NoticeLanguage;
import jp.naver.common.android.notice.util.NoticePreference;

public class LanConfigure {
  private static final String  TAG                      = "LanConfigure";

  /**
   * Keyed by category. The setBoardInfo overloads fill only "notice", "terms" and "help", and
   * setBoardConfig reads from it.
   */
  private Map<String, BoardInfo> boardInfoMap = new HashMap<>();
  /**
   * Each callback field stays null until setLineNoticeCallback receives a non-null value for it.
   */
  @Nullable
  LineNoticeCallback<UnifiedNotices> mNoticeCallback;
  @Nullable
  LineNoticeCallback<UnifiedNotices> mShowNoticeCallback;
  @Nullable
  LineNoticeCallback<DocumentContent> mBoardContentCallback;
  @Nullable
  LineNoticeCallback<DocumentList> mBoardListCallback;
  @Nullable
  LineNoticeCallback<BoardNewCount> mBoardNewCountCallback;
  @Nullable
  LineNoticeCallback<AppInfoData> mAppInfoDataCallback;

  private final Context        mContext;

  /**
   * phase and logLevel must be non-null, because equalsIgnoreCase is called on both.
   */
  public LanConfigure(Context context, String appId, String phase, String logLevel, String whitelist) {
    mContext = context;

    Log.d(TAG, "context:" + context + ", appId:" + appId + ", phase:" + phase + ", logLevel:" + logLevel +" whitelist:" + whitelist);

    // Debug mode is on for any phase but "real", and any logLevel other than "none" forces it on.
    // For example, phase "real" with "debug" gives true, while "REAL" with "NONE" gives false.
    boolean isDebugMode = (!phase.equalsIgnoreCase("real"));

    if (!logLevel.equalsIgnoreCase("none")) {
      Log.d(TAG, "Log level is not NONE, then we set debugmode(" + isDebugMode + ".");
      isDebugMode = true;
      Log.d(TAG, "isDebugMode:" + isDebugMode);
    }
    Log.d(TAG, "setDebug:" + isDebugMode);
    // The debug flag is applied before LineNotice.init, and the remaining settings after it.
    LineNoticeConfig.setDebug(isDebugMode);

    LineNotice.init(mContext);

    LineNoticeConfig.setAppId(appId);

    // Phase names map one step up: "dev" becomes ALPHA and "alpha" becomes BETA. Any value other
    // than the four checked leaves the library phase untouched.
    if (phase.equalsIgnoreCase("dev")) {
      LineNoticeConfig.setPhase(LineNoticePhase.ALPHA);
    } else if (phase.equalsIgnoreCase("alpha")) {
      LineNoticeConfig.setPhase(LineNoticePhase.BETA);
    } else if (phase.equalsIgnoreCase("real")) {
      LineNoticeConfig.setPhase(LineNoticePhase.REAL);
    } else if (phase.equalsIgnoreCase("sandbox")) {
        LineNoticeConfig.setPhase(LineNoticePhase.SANDBOX);
    }

    LineNoticeConfig.setDomain(LineNoticeDomain.LINE3RD);
    LineNoticeConfig.setLanguage(LGCoreConstants.languageCode);
    LineNoticeConfig.setCountry(LGCoreConstants.countryCode);
      //  white_list 처리
    if(StringUtils.isBlank(whitelist) || StringUtils.isEmpty(whitelist)){
        Log.d(TAG, "setUserId:" + whitelist);
    }else {
        Log.d(TAG, "setUserId:" + whitelist);
        LineNoticeConfig.setUserId(whitelist);
    }

    LineNoticeConfig.setDefaultLanguage("en");
    LineNoticeConfig.setMarketCode("googleplay");

    //check extraInfo
    HashMap<String, String> extraInfo = new HashMap<>();
    // Extras are always set. The map is empty when the "lanExtra" property is missing or empty,
    // and otherwise holds that one entry.
    String lanExtra = LGCoreUtil.getInstance().getProperty("lanExtra", "");
    if(!TextUtils.isEmpty(lanExtra)) {
        extraInfo.put("lanExtra", lanExtra);
        Log.d(TAG, "check extraInfo:" + extraInfo);
    }
    LineNoticeConfig.setExtras(extraInfo);

    LineNoticeConfig.setIsNewly(false);

    LineNoticeConfig.setResPath("assets/line_notice_resources/");
    Log.d(TAG, "resPath:" + LineNoticeConfig.getResPath());
    LineNoticeConfig.setNotificationOrientation(4);

    Log.d(TAG, "set ConnectionTimeout("+LGCoreConstants.LGCORE_CONNECTION_TIMEOUT+") to LAN.");
    LineNoticeConfig.setConnectionTimeout(LGCoreConstants.LGCORE_CONNECTION_TIMEOUT);

    // Registers host names with the library through addValidUserHost.
    LineNoticeConfig.addValidUserHost("support-beta.example");
    LineNoticeConfig.addValidUserHost("support-sandbox.example");
    LineNoticeConfig.addValidUserHost("notice-web.example");
    LineNoticeConfig.addValidUserHost("notice-web-alpha.example");
    LineNoticeConfig.addValidUserHost("notice-web-beta.example");
    LineNoticeConfig.addValidUserHost("notice-web-sandbox.example");
    LineNoticeConfig.addValidUserHost("games.example");
    LineNoticeConfig.addValidUserHost("games-alpha.example");
    LineNoticeConfig.addValidUserHost("games-beta.example");
    LineNoticeConfig.addValidUserHost("events.example");
    LineNoticeConfig.addValidUserHost("events-beta.example");
    LineNoticeConfig.addValidUserHost("events-alpha.example");
  }

  public void setNoticeListener(AbstractLineNoticeListener abstractLineNoticeListener) {
    LineNotice.setNoticeListener(abstractLineNoticeListener);
  }

  public void setLanUserId(String mid){
      LineNoticeConfig.setUserId(mid);
  }

  /**
   * A null argument keeps the callback already stored. So a caller can update a subset of
   * callbacks, but cannot clear one through this method.
   */
  public void setLineNoticeCallback(LineNoticeCallback<UnifiedNotices> showNoticeCallback,
                                    LineNoticeCallback<UnifiedNotices> noticeCallback,
                                    LineNoticeCallback<DocumentList> boardListCallback,
                                    LineNoticeCallback<DocumentContent> boardContentCallback,
                                    LineNoticeCallback<BoardNewCount> boardNewCountCallback,
                                    LineNoticeCallback<AppInfoData> appInfoDataCallback) {
    if (noticeCallback != null) {
      Log.d(TAG, "[setLineNoticeCallback] noticeCallback is setted. noticeCallback:" + noticeCallback);
      mNoticeCallback = noticeCallback;
    }
    if (showNoticeCallback != null) {
      Log.d(TAG, "[setShowLineNoticeCallback] showNoticeCallback is setted. showNoticeCallback:" + showNoticeCallback);
      mShowNoticeCallback = showNoticeCallback;
    }
    if (boardListCallback != null) {
      Log.d(TAG, "[setLineNoticeCallback] boardListCallback is setted");
      mBoardListCallback = boardListCallback;
    }
    if (boardContentCallback != null) {
      Log.d(TAG, "[setLineNoticeCallback] boardContentCallback is setted");
      mBoardContentCallback = boardContentCallback;
    }
    if (boardNewCountCallback != null) {
      Log.d(TAG, "[setLineNoticeCallback] boardNewCountCallback is setted");
      mBoardNewCountCallback = boardNewCountCallback;
    }
    if (appInfoDataCallback != null) {
      Log.d(TAG, "[setLineNoticeCallback] appInfoDataCallback is setted");
      mAppInfoDataCallback = appInfoDataCallback;
    }
  }

  /**
   * Uses mNoticeCallback. showLAN uses the separate mShowNoticeCallback.
   */
  public void getLAN(boolean requestToServer) {
    Log.d(TAG, "getLAN - Start");

    LineNotice.getNotices(requestToServer, mNoticeCallback);

    Log.d(TAG, "getLAN - End");

  }

  public void getLANUseOption(boolean requestToServer, NoticeOption option) {
    Log.d(TAG, "getLANUseOption - Start");

    LineNotice.getNotices(requestToServer, option, mNoticeCallback);

    Log.d(TAG, "getLANUseOption - End");

  }

  public void showLAN(boolean requestToServer) {
    Log.d(TAG, "showLAN - Start");
    Log.d(TAG, "showLAN - requestToServer:"+requestToServer+", mShowNoticeCallback:" + mShowNoticeCallback);
    LineNotice.showNotices(requestToServer, mShowNoticeCallback);

    Log.d(TAG, "showLAN - End");
  }

  public void showLANUseOption(boolean requestToServer, NoticeOption option) {
    Log.d(TAG, "showLANUseOption - Start. requestToServer:"+requestToServer+",mShowNoticeCallback:" + mShowNoticeCallback);

    LineNotice.showNotices(requestToServer, option, mShowNoticeCallback);

    Log.d(TAG, "showLANUseOption - End");
  }

  /**
   * Removes three stored preference keys. The user id already set in LineNoticeConfig is not reset
   * here.
   */
  public void deleteLANInfo(){
      Log.d(TAG, "deleteLANInfo - Start");

      NoticePreference.remove("notice_local_timestamp");
      NoticePreference.remove("notice_last_revision");
      NoticePreference.remove("white_list");

      Log.d(TAG, "deleteLANInfo - End");

  }

    public void setStartup(boolean changeToStartup){
        LineNoticeConfig.setStartup(changeToStartup);
    }

    /**
     * category must be "notice", "terms" or "help". Any other value makes boardInfoMap.get return
     * null, and setBoardConfig then throws a NullPointerException.
     */
    public void showBoardLAN(String category){
        Log.d(TAG, "showBoardLAN - Start");
        setBoardInfo();
        setBoardConfig(category);
        showBoard(category);
        Log.d(TAG, "showBoardLAN - End");
    }

    /**
     * A null or empty id shows the board list, and any other id opens that document directly.
     */
    public void showBoardLAN(String category, String id){
        Log.d(TAG, "showBoardLAN with Id - Start. id:" + id);
        setBoardInfo();
        setBoardConfig(category);
        if(TextUtils.isEmpty(id)){
            Log.d(TAG, "showBoardLAN without Id.");
            showBoard(category);
        }else{
            showBoard(category, id);
        }
        Log.d(TAG, "showBoardLAN with Id - End. id:" + id);
    }

    public void showBoardLANWithTitle(String category, String id, String title){
        Log.d(TAG, "showBoardLANWithTitle - Start. id:" + id + ", title:" + title);
        // A non-empty title becomes the header of all three categories, not only the one shown.
        setBoardInfo(title);
        setBoardConfig(category);
        if(TextUtils.isEmpty(id)){
            Log.d(TAG, "showBoardLAN without Id.");
            showBoard(category);
        }else{
            showBoard(category, id);
        }
        Log.d(TAG, "showBoardLANWithTitle - End. id:" + id + ", title:" + title);
    }

    private void showBoard(String category){
        LineNotice.showBoard(category);
    }

    private void showBoard(String category, String Id){
        LineNotice.showBoardContent(category, Id);
    }

    /**
     * For each of the three categories, an empty or null title falls back to that category's
     * localized default header. Any other title is used for all three, replacing the map entries
     * each call.
     */
    public void setBoardInfo(String title){
        BoardInfo noticeInfo = new BoardInfo();
        noticeInfo.category = "notice";
        noticeInfo.headerTitle = TextUtils.isEmpty(title) ? NoticeLanguage.getString("board_title_notice") : title;

        BoardInfo termsInfo = new BoardInfo();
        termsInfo.category = "terms";
        termsInfo.headerTitle = TextUtils.isEmpty(title) ? NoticeLanguage.getString("board_title_terms_service") : title;

        BoardInfo helpInfo = new BoardInfo();
        helpInfo.category = "help";
        helpInfo.headerTitle = TextUtils.isEmpty(title) ? NoticeLanguage.getString("board_title_help") : title;

        boardInfoMap.put("notice", noticeInfo);
        boardInfoMap.put("terms", termsInfo);
        boardInfoMap.put("help", helpInfo);
    }

    private void setBoardInfo(){
        BoardInfo noticeInfo = new BoardInfo();
        noticeInfo.category = "notice";
        noticeInfo.headerTitle = NoticeLanguage.getString("board_title_notice");

        BoardInfo termsInfo = new BoardInfo();
        termsInfo.category = "terms";
        termsInfo.headerTitle = NoticeLanguage.getString("board_title_terms_service");

        BoardInfo helpInfo = new BoardInfo();
        helpInfo.category = "help";
        helpInfo.headerTitle = NoticeLanguage.getString("board_title_help");

        boardInfoMap.put("notice", noticeInfo);
        boardInfoMap.put("terms", termsInfo);
        boardInfoMap.put("help", helpInfo);
    }

    /**
     * Mutates the BoardInfo stored in the map, then passes it to the config. The values are fixed:
     * 20 items per list, a new-mark term of 3, no body, no PC view, and a new-count cache interval
     * of 30, reset on every call.
     */
    private void setBoardConfig(String category){
        BoardInfo boardInfo = boardInfoMap.get(category);

        boardInfo.listSize = 20;
        boardInfo.newMarkTerm = 3;
        boardInfo.includeBody = false;
        boardInfo.pcView = false;

        long cacheInterval = 30;
        LineNoticeConfig.setBoardNewCountCacheInterval(cacheInterval);
        LineNoticeConfig.setBoardInfo(boardInfo);
    }

    /**
     * The three board data fetches do not refresh boardInfoMap or the board config. Each one
     * passes its stored callback, which may still be null.
     */
    public void getBoardNewArticleCount(String category){
        LineNotice.getBoardNewCount(category, mBoardNewCountCallback);
    }


    public void getBoardList(String category, long nextSeq){
        LineNotice.getBoardList(category, nextSeq, mBoardListCallback);
    }

    public void getBoardContent(String category, String documentId){
        LineNotice.getBoardContent(category, documentId, mBoardContentCallback);
    }

    /**
     * An empty string gives 60, and any other value is parsed, so "120" gives 120. A non-numeric
     * string throws NumberFormatException from Long.parseLong.
     */
    private void setAppInfoConfig(String intervalStr) {
      String cacheIntervalStr = intervalStr;
      LineNoticeConfig.setAppInfoCacheInterval((StringUtils.isEmpty(cacheIntervalStr) ? 60 : Long
          .parseLong(cacheIntervalStr)));
    }

    /**
     * The cache interval is applied before every fetch, so each call can change it.
     */
    public void getAppInfo(String inputIntervalStr) {
      setAppInfoConfig(inputIntervalStr);
      LineNotice.getAppInfo(mAppInfoDataCallback);
    }

    public void setNoticeReadConfirm(long id, NotificationReadResult result) {
      // OK uses the one-argument overload. Every other result, including null, is passed on with
      // the id.
      if (NotificationReadResult.OK == result) {
        LineNotice.onReadNotification(id);
      } else {
        LineNotice.onReadNotification(id, result);
      }
    }

    /**
     * Replaces the language set in the constructor from LGCoreConstants.languageCode.
     */
    public void setLANLangaugeCode(String languageCode){
        LineNoticeConfig.setLanguage(languageCode);
    }

    public void clearAppInfoData(){
        LineNoticeConfig.clearAppInfoData();
    }

    public boolean isWhiteListUser() {
        return LineNotice.isWhitelistUser();
    }
}
