/*
 * Wraps a LanConfigure notice service for the SDK core. Public methods start notice, board,
 * app-info and settings requests, and private callbacks turn the library's results into JSON and
 * report them to one LGLanListener through onResultFromLan. initialize must run before any other
 * request method, because it creates lanConfigure and registers the callbacks and the notice
 * listener on it. Notice requests store the calling LGCoreCommand, the LGLanCommand and a cleared
 * maintenance flag in fields. Later callbacks read those fields to label their reports and to
 * decide on whitelist handling. App-info results also refresh the app version, market links and
 * server addresses kept in the core's login data, and errors go out as a Gson-built JSON form of
 * LGErrorResponse.
 */
package com.linecorp.lgcore.lan;

import android.text.TextUtils;

import com.linecorp.game.commons.android.Log;
import com.google.common.base.Function;
import com.google.gson.Gson;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.LGCoreConstants;
import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreErrorMsg;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.enums.LGLanCommand;
import com.linecorp.lgcore.listener.LGLanListener;
import com.linecorp.lgcore.model.AppInfo;
import com.linecorp.lgcore.model.LGErrorResponse;
import com.linecorp.lgcore.model.LGLanBoardModel;
import com.linecorp.lgcore.model.LGLanReadConfirmModel;
import com.linecorp.lgcore.model.LGLoginData;
import com.linecorp.lgcore.model.ServerAddress;
import com.linecorp.lgcore.util.LGNetworkUtil;
import com.linecorp.lgcore.util.LGResourceUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import jp.naver.common.android.notice.AbstractLineNoticeListener;
import jp.naver.common.android.notice.LineNotice;
import jp.naver.common.android.notice.LineNoticeCallback;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LGLan {
    private static final String TAG = "LGLan";
    /**
     * One Gson instance serves every method here. It turns LGErrorResponse objects, and in the
     * unified callbacks the whole UnifiedNotices result, into JSON text that is then parsed into
     * an org.json JSONObject for the listener.
     */
    private static final Gson gson = new Gson();
    /**
     * Placeholder listener, so a report that arrives before initialize does not hit a null
     * listener. It drops the report and only logs an error. initialize replaces it with the
     * caller's listener.
     */
    private LGLanListener lgLanListener = new LGLanListener()
    {
        @Override
        public void onResultFromLan(LGCoreCommand coreCmd, LGCoreStatus retCoreStatus, LGLanCommand lanCommand, JSONObject error, JSONObject data)
        {
            Log.e(TAG, "data going through default lan listener! you should set a custom lan listener!");
        }
    };

    /**
     * Created by initialize and null before it. Every request method dereferences it without a
     * check, so calling one before initialize throws a NullPointerException.
     */
    @Nullable
    private LanConfigure lanConfigure;
    @Nullable
    private String showBannerCallbackName;
    @Nullable
    private String appInnerLinkCallbackName;
    /**
     * Core command of the latest notice request, written by showNotice, showNoticeUseOption,
     * getNotice and getNoticeUseOption. All callbacks and notice-listener methods pass it to
     * onResultFromLan, and onFinishShowNotifications branches on it. Board, app-info and settings
     * calls do not change it, so their later results carry whatever value the last notice request
     * left, or null if none ran.
     */
    @Nullable
    private LGCoreCommand coreCmd;
    /**
     * LAN command paired with coreCmd and set by the same four methods. The two option methods
     * pick the plain or the WithOption value, depending on whether options were given. Callbacks
     * report it back unchanged, and onFinishShowNotifications uses it to recognise option requests
     * from login, billing and internal-check flows.
     */
    @Nullable
    private LGLanCommand lanCmd;

    /**
     * Settings given to the constructor. initialize hands all four to the LanConfigure it creates,
     * and phase also seeds the default ServerAddress built in parseServerAddressCache.
     */
    private String appId;
    private String phase;
    private String logLevel;
    private String whitelist;

    /**
     * Cleared at the start of each notice request, and set to true by showNoticeCallback or
     * noticeCallback when the response holds a counted maintenance notification.
     * onFinishShowNotifications reads it to decide whether to check the whitelist. Only the four
     * notice request methods clear it, so it keeps describing the last notice response.
     */
    private boolean isMaintenance = false;
    /**
     * Only stores the settings. No LanConfigure exists until initialize is called, so the object
     * cannot serve requests before that.
     */
    public LGLan(String appId, String phase, String logLevel, String whitelist) {
        Log.d(TAG, "is called. appId:" + appId +", phase:"+phase+", whitelist:"+whitelist);
        this.appId = appId;
        this.phase = phase;
        this.logLevel = logLevel;
        this.whitelist = whitelist;
    }

    public String getAppInnerLinkCallbackName() {
        return appInnerLinkCallbackName;
    }
    public void setAppInnerLinkCallbackName(String appInnerLinkCallbackName) {
        this.appInnerLinkCallbackName = appInnerLinkCallbackName;
    }
    public String getShowBannerCallbackName() {
        return showBannerCallbackName;
    }
    public void setShowBannerCallbackName(String showBannerCallbackName) {
        this.showBannerCallbackName = showBannerCallbackName;
    }

    /**
     * Must be the first call after construction. It keeps the listener, creates a new LanConfigure
     * from the application context and the constructor settings, and registers the six result
     * callbacks and the notice listener on it. Calling it again builds a fresh LanConfigure and
     * registers the same callback objects on the new one.
     */
    public void initialize(LGLanListener lgLanListener)
    {
        Log.d(TAG, "is called. lgLanListener:" + lgLanListener);
        this.lgLanListener = lgLanListener;
        //init lan.
        lanConfigure = new LanConfigure(LGResourceUtil.getContext(), this.appId, this.phase, this.logLevel, this.whitelist);
        //set callbacks
        lanConfigure.setLineNoticeCallback(showNoticeCallback, noticeCallback, boardListCallback, boardContentCallback, boardNewCountCallback, appInfoDataCallback);
        // This listener receives the banner, app-link, finish and move-to-back events handled by
        // abstractLineNoticeListener below.
        lanConfigure.setNoticeListener(abstractLineNoticeListener);
    }

    /**
     * Starts a notice request without options. The flag and both command fields are written before
     * showLAN, so whichever callback answers reads this request's values rather than the previous
     * request's.
     */
    public void showNotice(LGCoreCommand command, boolean requestToServer)
    {
        //initialize
        isMaintenance = false;
        coreCmd = command;
        lanCmd = LGLanCommand.LGShowNotice;

        // requestToServer is passed through unchanged, and LanConfigure decides its effect. No
        // result is reported here; the outcome comes back later through a registered callback or
        // the notice listener.
        lanConfigure.showLAN(requestToServer);
    }

    /**
     * Reads a JSON request whose options field is a comma-separated list of numeric notification
     * types, and shows only those types. An empty options string falls back to a plain showLAN
     * labelled LGShowNotice. Any failure while parsing is caught and reported to the listener as
     * STAT_FAILURE with an internal-error LGErrorResponse and an empty data object. Such failures
     * include a missing options key, invalid JSON or a non-numeric type.
     */
    public void showNoticeUseOption(LGCoreCommand command, String request, boolean requestToServer)
    {
        Log.d(TAG, "showNoticeUseOption. command:"+ command.getCode() + ", request:" + request + ", requestToServer:"+ requestToServer);
        //initialize
        coreCmd = command;
        isMaintenance = false;
        try
        {
            JSONObject jsonObject = new JSONObject(request);
            // getString throws a JSONException when the options key is absent, which sends the
            // request to the catch block instead of showing notices.
            String sOptions = jsonObject.getString("options");
            if(TextUtils.isEmpty(sOptions))
            {
                lanCmd = LGLanCommand.LGShowNotice;
                lanConfigure.showLAN(requestToServer);
            }
            else
            {
                NoticeOption option = new NoticeOption();
                // indexOf must be above zero, not just non-negative, to take the split path. For
                // "0,2" the index is 1, the split gives "0" and "2", and the option gets
                // forceupdate and update. For "5" there is no comma, and the option gets banner. A
                // leading comma as in ",3" gives index 0, so the whole string reaches
                // Integer.parseInt and fails.
                if( sOptions.indexOf(",") > 0)
                {
                    String[] optionArr = sOptions.split(",");
                    // Each piece is converted as written. split keeps spaces, so "0, 2" yields "
                    // 2", whose parseInt throws and ends in the failure report. A trailing comma
                    // adds no piece, because String.split drops trailing empty strings.
                    for(int s = 0; s < optionArr.length; s++)
                    {
                        option.addShowingType(convertStringToNotificationType(optionArr[s]));
                    }
                }
                else
                {
                    option.addShowingType(convertStringToNotificationType(sOptions));
                }
                // lanCmd switches to the WithOption value only once every type has converted. If a
                // conversion throws, lanCmd still holds the previous request's value, though the
                // failure report names LGShowNoticeWithOption directly.
                lanCmd = LGLanCommand.LGShowNoticeWithOption;
                lanConfigure.showLANUseOption(requestToServer, option);
            }
        }
        catch (Exception e)
        {
            // Every failure here is reported as an internal error under LGCORE_ERROR_LAN, whatever
            // the exception was. The exception itself only goes to the log.
            JSONObject errJson = null;
            LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
            try
            {
                // The error object goes through Gson to JSON text and then into a JSONObject. If
                // that parse fails, errJson stays null and the listener receives null as its error
                // argument; every error report in this class is built this way.
                errJson = new JSONObject(gson.toJson(lgErrorResponse));
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }

            // The listener is told LGShowNoticeWithOption even when the failure happened before
            // options were read, for example for invalid JSON.
            this.lgLanListener.onResultFromLan(command, LGCoreStatus.STAT_FAILURE, LGLanCommand.LGShowNoticeWithOption, errJson, new JSONObject());
            Log.e(TAG, "showNoticeUseOption", e);
        }
        Log.d(TAG, "showNoticeUseOption - End");
    }

    /**
     * Maps the numeric type codes used in the options string onto NotificationType: 0 forceupdate,
     * 1 maintenance, 2 update, 3 system, 4 page, 5 banner. Any other whole number becomes
     * undefined. The initial undefined value is always overwritten by the switch.
     */
    private NotificationType convertStringToNotificationType(String aType)
    {
        NotificationType sType = NotificationType.undefined;
        // parseInt neither trims nor accepts empty text, so "", " 1" or "a" throw
        // NumberFormatException to the caller. A valid number such as "9" instead falls to the
        // default case and becomes undefined.
        int typeValue = Integer.parseInt(aType);
        switch(typeValue)
        {
            case 0:
                sType = NotificationType.forceupdate;
                break;
            case 1:
                sType = NotificationType.maintenance;
                break;
            case 2:
                sType = NotificationType.update;
                break;
            case 3:
                sType = NotificationType.system;
                break;
            case 4:
                sType = NotificationType.page;
                break;
            case 5:
                sType = NotificationType.banner;
                break;
            default:
                sType = NotificationType.undefined;
                break;
        }
        return sType;
    }

    /**
     * Same shape as showNotice, but it calls getLAN and labels results LGGetNotice. It clears
     * isMaintenance and records the command before the request, so the answering callback reports
     * with this request's values.
     */
    public void getNotice(LGCoreCommand command, boolean requestToServer)
    {
        //initialize
        isMaintenance = false;
        coreCmd = command;
        lanCmd = LGLanCommand.LGGetNotice;

        lanConfigure.getLAN(requestToServer);
    }

    /**
     * Mirror of showNoticeUseOption for the get path. Empty options call getLAN labelled
     * LGGetNotice. A non-empty list builds a NoticeOption the same way and calls getLANUseOption
     * labelled LGGetNoticeWithOption. Any parsing failure is reported as STAT_FAILURE naming
     * LGGetNoticeWithOption.
     */
    public void getNoticeUseOption(LGCoreCommand command, String request, boolean requestToServer)
    {
        Log.d(TAG, "getNoticeUseOption. command:"+ command.getCode() + ", request:" + request + ", requestToServer:"+ requestToServer);
        //initialize
        coreCmd = command;
        isMaintenance = false;
        try
        {
            JSONObject jsonObject = new JSONObject(request);
            String sOptions = jsonObject.getString("options");
            if(TextUtils.isEmpty(sOptions))
            {
                lanCmd = LGLanCommand.LGGetNotice;
                lanConfigure.getLAN(requestToServer);
            }
            else
            {
                NoticeOption option = new NoticeOption();
                if( sOptions.indexOf(",") > 0)
                {
                    String[] optionArr = sOptions.split(",");
                    for(int s = 0; s < optionArr.length; s++)
                    {
                        option.addShowingType(convertStringToNotificationType(optionArr[s]));
                    }
                }
                else
                {
                    option.addShowingType(convertStringToNotificationType(sOptions));
                }
                // Set only after the conversions succeed, so the WithOption label reaches the
                // callbacks and onFinishShowNotifications only for requests actually sent with
                // options.
                lanCmd = LGLanCommand.LGGetNoticeWithOption;
                lanConfigure.getLANUseOption(requestToServer, option);
            }
        }
        catch (Exception e)
        {
            JSONObject errJson = null;
            LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
            try
            {
                errJson = new JSONObject(gson.toJson(lgErrorResponse));
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }

            // As in the show variant, the failure names the WithOption command even when the JSON
            // itself could not be read.
            lgLanListener.onResultFromLan(command, LGCoreStatus.STAT_FAILURE, LGLanCommand.LGGetNoticeWithOption, errJson, new JSONObject());
            Log.e(TAG, "getNoticeUseOption", e);
        }
        Log.d(TAG, "getNoticeUseOption - end");
    }

    /**
     * Opens the board for the request's category. It then reports STAT_SUCCESS with CMD_LAN and
     * LGShowBoard right after the call returns, without waiting for any board result. coreCmd and
     * lanCmd are not touched.
     */
    public void showBoard(LGLanBoardModel request)
    {
        Log.d(TAG, "showBoard. request:"+request.toString());
        lanConfigure.showBoardLAN(request.category());

        lgLanListener.onResultFromLan(LGCoreCommand.CMD_LAN, LGCoreStatus.STAT_SUCCESS, LGLanCommand.LGShowBoard, new JSONObject(), new JSONObject());
        Log.d(TAG, "showBoard - End");
    }

    /**
     * Shows a board page for a category and term id, with or without a title. Like showBoard, it
     * reports success immediately, here with LGShowBoardWithTermId.
     */
    public void showBoardWithTermId(LGLanBoardModel request)
    {
        Log.d(TAG, "showBoardWithTermId. request:"+request.toString());
        // TextUtils.isEmpty treats both null and "" as no title, so either picks the two-argument
        // call. Any other title, even a single space, uses showBoardLANWithTitle.
        if(TextUtils.isEmpty(request.title()))
        {
            lanConfigure.showBoardLAN(request.category(), request.termId());
        }
        else
        {
            lanConfigure.showBoardLANWithTitle(request.category(), request.termId(), request.title());
        }
        lgLanListener.onResultFromLan(LGCoreCommand.CMD_LAN, LGCoreStatus.STAT_SUCCESS, LGLanCommand.LGShowBoardWithTermId, new JSONObject(), new JSONObject());
        Log.d(TAG, "showBoardWithTermId - End");
    }

    /**
     * Expects JSON with category and nextSeq fields and asks LanConfigure for the board list. The
     * list itself arrives later in boardListCallback. Parsing problems are reported at once as
     * STAT_FAILURE with CMD_LAN and LGGetBoardList.
     */
    public void getBoardList(String request)
    {
        Log.d(TAG, "getBoardList. request:"+request);
        try
        {
            JSONObject jsonObject = new JSONObject(request);

            // nextSeq is read as text and parsed with Long.parseLong. A value such as "120"
            // becomes 120L, while "" or "abc" throws NumberFormatException and is reported through
            // the catch block below.
            lanConfigure.getBoardList(jsonObject.getString("category"), Long.parseLong(jsonObject.getString("nextSeq")));
        }
        catch (Exception e)
        {
            JSONObject errJson = null;
            LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
            try
            {
                errJson = new JSONObject(gson.toJson(lgErrorResponse));
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }

            // This synchronous failure uses CMD_LAN explicitly, while the later asynchronous
            // answer in boardListCallback uses the stored coreCmd.
            lgLanListener.onResultFromLan(LGCoreCommand.CMD_LAN, LGCoreStatus.STAT_FAILURE, LGLanCommand.LGGetBoardList, errJson, new JSONObject());
            Log.e(TAG, "getBoardList", e);
        }
        Log.d(TAG, "getBoardList - end");
    }

    /**
     * Requests one board document by category and documentId, both read with getString. A missing
     * key throws and is reported as an LGGetBoardContent failure; the document itself comes back
     * through boardContentCallback.
     */
    public void getBoardContent(String request)
    {
        Log.d(TAG, "getBoardContent. request:"+request);
        try
        {
            JSONObject jsonObject = new JSONObject(request);

            lanConfigure.getBoardContent(jsonObject.getString("category"), jsonObject.getString("documentId"));
        }
        catch (Exception e)
        {
            JSONObject errJson = null;
            LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
            try
            {
                errJson = new JSONObject(gson.toJson(lgErrorResponse));
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }

            lgLanListener.onResultFromLan(LGCoreCommand.CMD_LAN, LGCoreStatus.STAT_FAILURE, LGLanCommand.LGGetBoardContent, errJson, new JSONObject());
            Log.e(TAG, "getBoardContent", e);
        }
        Log.d(TAG, "getBoardContent - end");
    }

    /**
     * Asks for the new-article count of a category. A missing category key is reported as an
     * LGGetBoardNewArticleCount failure, and the count itself arrives in boardNewCountCallback.
     */
    public void getBoardNewArticleCount(String request)
    {
        Log.d(TAG, "getBoardContent. request:"+request);
        try
        {
            JSONObject jsonObject = new JSONObject(request);
            lanConfigure.getBoardNewArticleCount(jsonObject.getString("category"));
        }
        catch (Exception e)
        {
            JSONObject errJson = null;
            LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
            try
            {
                errJson = new JSONObject(gson.toJson(lgErrorResponse));
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }

            lgLanListener.onResultFromLan(LGCoreCommand.CMD_LAN, LGCoreStatus.STAT_FAILURE, LGLanCommand.LGGetBoardNewArticleCount, errJson, new JSONObject());
            Log.e(TAG, "getBoardNewArticleCount", e);
        }
        Log.d(TAG, "getBoardNewArticleCount - end");
    }

    /**
     * Requests app info without touching coreCmd, lanCmd or isMaintenance. The answer comes back
     * through appInfoDataCallback, which labels its report with the command values of the last
     * notice request.
     */
    public void getAppInfoData()
    {
        Log.d(TAG, "is called.");
        // The argument is the text "60", built from the long literal with String.valueOf.
        lanConfigure.getAppInfo(String.valueOf(60L));
        Log.d(TAG, "is ended.");
    }

    /**
     * Clears stored LAN data, then reports STAT_SUCCESS with CMD_LAN and LGDeleteLANInfo as soon
     * as deleteLANInfo returns. Nothing here inspects the outcome of the deletion.
     */
    public void deleteLANInfo()
    {
        Log.d(TAG, "is called.");
        lanConfigure.deleteLANInfo();
        lgLanListener.onResultFromLan(LGCoreCommand.CMD_LAN, LGCoreStatus.STAT_SUCCESS, LGLanCommand.LGDeleteLANInfo, new JSONObject(), new JSONObject());
        Log.d(TAG, "is ended.");
    }

    /**
     * Same deletion as deleteLANInfo, but it sends nothing to the listener.
     */
    public void deleteLANInfoForNotResponseService()
    {
        Log.d(TAG, "is called.");
        lanConfigure.deleteLANInfo();
        Log.d(TAG, "is called.");
    }

    /**
     * A null or empty id is ignored and leaves whatever id LanConfigure already had; only a
     * non-empty id is passed on.
     */
    public void setLanUserID(String mid)
    {
        Log.d(TAG, "is called. mid:" + mid);

        if(TextUtils.isEmpty(mid))
        {
            Log.d(TAG, "skip setting userId.");
        }
        else
        {
            lanConfigure.setLanUserId(mid);
            Log.d(TAG, "is ended.");
        }
    }

    /**
     * Always passes true; no method in this class sets the startup flag back to false.
     */
    public void setNoticeStartup()
    {
        Log.d(TAG, "is called.");
        lanConfigure.setStartup(true);
        Log.d(TAG, "is ended.");
    }

    /**
     * A null or empty code is replaced by LGCoreConstants.defaultLanguageCode, so LanConfigure
     * receives either the caller's code or that default.
     */
    public void setLANLanguageCode(String languageCode)
    {
        Log.d(TAG, "is called. languageCode:"+ languageCode);
        if(TextUtils.isEmpty(languageCode))
        {
            Log.d(TAG, "use default languageCode:"+ LGCoreConstants.defaultLanguageCode);
            lanConfigure.setLANLangaugeCode(LGCoreConstants.defaultLanguageCode);
        }
        else
        {
            lanConfigure.setLANLangaugeCode(languageCode);
            Log.d(TAG, "is ended.");
        }
    }

    /**
     * Passes a read confirmation for one notification id to LanConfigure. Any exception inside the
     * try is only printed and logged. The listener gets no report either way, so callers cannot
     * tell from here whether the confirmation was sent.
     */
    public void setNoticeReadConfirm(LGLanReadConfirmModel reqReadConfirm)
    {
        Log.d(TAG, "input request:"+ reqReadConfirm.toString());
        try
        {
            Long readId = reqReadConfirm.id();
            int readConfirmType = reqReadConfirm.readConfirmType();
            NotificationReadResult readResultType = convertToReadResult(readConfirmType);
            lanConfigure.setNoticeReadConfirm(readId, readResultType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "invalid input parameter.");
        }
    }

    /**
     * Maps 0 to OK, 1 to LATER and 2 to DONT_SHOW_AGAIN. Every other value, negative ones
     * included, falls back to OK.
     */
    private NotificationReadResult convertToReadResult(int readConfirmType)
    {
        NotificationReadResult result = NotificationReadResult.OK;
        switch(readConfirmType)
        {
            case 0:
                result = NotificationReadResult.OK;
                break;
            case 1:
                result = NotificationReadResult.LATER;
                break;
            case 2:
                result = NotificationReadResult.DONT_SHOW_AGAIN;
                break;
            default:
                result = NotificationReadResult.OK;
                break;
        }
        return result;
    }

    //show notifications with the parameterized request.
    private LineNoticeCallback<UnifiedNotices> showNoticeCallback = new LineNoticeCallback<UnifiedNotices>()
    {
        // Handles the unified result registered first with setLineNoticeCallback, which bundles
        // notifications, board new count and app info with a success flag for each part. It totals
        // force-update and maintenance codes from the notifications and refreshes cached app info
        // and server addresses. It then reports success, force update, maintenance, a part
        // failure, a whole-request failure, or an internal error when a step throws.
        @Override
        public void onResult(boolean success, NoticeCallbackResult<UnifiedNotices> result)
        {
            //notification, appinfo, boardNewCount 에 대한 리턴 값을 controlling 한다.
            int returnValue = 0;
            Log.d(TAG, "showNoticeCallback success:" + success + ", coreCmd:" + coreCmd.getCode());
            try
            {
                Log.i(TAG, "ShowNotice result:" + result.toString());
                // result.isSuccess() concerns the request as a whole. The three per-part flags
                // checked below can still be false inside a successful result.
                if (result.isSuccess())
                {
                    final UnifiedNotices unifiedData = result.getData();
                    Log.d(TAG, "ShowNotice callback! [unifiedData]:" + unifiedData.toString());
                    String strUnfiedData = "";
                    if(null != unifiedData)
                    {
                        Log.i(TAG, "unifiedData.notificationResult:" + unifiedData.notificationResult + ", unifiedData.newCountResult:" + unifiedData.newCountResult + ", unifiedData.appInfoResult:"+ unifiedData.appInfoResult);
                        if(unifiedData.notificationResult)
                        {
                            // The whole UnifiedNotices object is serialized only when all three
                            // parts succeeded. Otherwise strUnfiedData stays empty, which later
                            // forces the UNKNOWN code and a data object holding only error fields.
                            if(unifiedData.newCountResult && unifiedData.appInfoResult)
                            {
                                strUnfiedData = gson.toJson(unifiedData);
                            }
                            else
                            {
                                //newCount or appinfo failed: the data is left unparsed and reported as an error below.
                                Log.e(TAG, "unifiedData contains error");
                                Log.e(TAG, "unifiedData.appInfoError:" + (null == unifiedData.appInfoError ? unifiedData.appInfoError : unifiedData.appInfoError.toString()));
                                Log.e(TAG, "unifiedData.newCountError:" + (null == unifiedData.newCountError ? unifiedData.newCountError :unifiedData.newCountError.toString()));
                            }
                            Log.d(TAG, "[check]strUnfiedData:" + strUnfiedData);
                        }
                        else
                        {
                            Log.e(TAG, "unifiedData.notification contains error");
                            Log.e(TAG, "if newCountResult and appInfoResult are not null, we can not parse the unifiedData to JSONObject without any custom configuration.");
                            Log.e(TAG, "[check]unifiedData.notificationError:" + (null == unifiedData.notificationError ? unifiedData.notificationError : unifiedData.notificationError.toString()));
                            Log.e(TAG, "[check]unifiedData.appInfoError:" + (null == unifiedData.appInfoError ? unifiedData.appInfoError : unifiedData.appInfoError.toString()));
                            Log.e(TAG, "[check]unifiedData.newCountError:" + (null == unifiedData.newCountError ? unifiedData.newCountError : unifiedData.newCountError.toString()));
                        }
                    }

                    Log.d(TAG, "[check]strUnfiedData:" + strUnfiedData);
                    //=======================notification part===============================================.
                    NotificationList noticeList = unifiedData.notifications;
                    // Notifications are scanned only when that part succeeded. Each forceupdate
                    // notice adds the force-update code and each maintenance notice adds the
                    // maintenance code, so the total also reflects how many of each were present.
                    if(unifiedData.notificationResult)
                    {
                        List<NotificationData> notifications = noticeList.getNotifications();
                        for(NotificationData each : notifications)
                        {
                            // Both sides are turned into text with String.valueOf before
                            // comparing, so a null type becomes "null" and matches neither check.
                            if( String.valueOf(NotificationType.forceupdate).equals( String.valueOf(each.getType())) )
                            {
                                //FORCE UPDATE!!!!
                                returnValue += LGCoreStatus.STAT_FORCE_UPDATE.getCode();
                            }
                            if( String.valueOf(NotificationType.maintenance).equals( String.valueOf(each.getType())) )
                            {
                                //MAINTENANCE!!!
                                returnValue += LGCoreStatus.STAT_MAINTENANCE.getCode();
                                // Recorded for onFinishShowNotifications, which reads it later and
                                // only then checks the whitelist.
                                isMaintenance = true;
                            }
                        }
                    }
                    else
                    {
                        if(null != unifiedData.notificationError)
                        {
                            // Logged only; the listener hears of this error later, when the
                            // UNKNOWN branch copies it into the data object.
                            Log.e(TAG, "showNotice callback. error(" + unifiedData.notificationError.getType() + "):["
                                    + unifiedData.notificationError.getMessage() + "]" + unifiedData.notificationError.getLocalizedMessage());
                        }
                        else
                        {
                            Log.e(TAG, "showNotice callback. error(unifiedData.notificationError is null)");
                        }
                    }

                    //=======================newCount part===============================================.
                    BoardNewCount newCountData = unifiedData.newCount;
                    // The new count is only logged. It does not affect returnValue or the status
                    // chosen below.
                    if(unifiedData.newCountResult)
                    {
                        Log.d(TAG, "showNotice callback. newCount:" + newCountData.getNewCount());
                    }
                    else
                    {
                        if(null != unifiedData.newCountError)
                        {
                            Log.e(TAG, "showNotice callback. error(" + unifiedData.newCountError.getType() + "):["
                                    + unifiedData.newCountError.getMessage() + "]" + unifiedData.newCountError.getLocalizedMessage());
                        }
                        else
                        {
                            Log.e(TAG, "showNotice callback. error(unifiedData.newCountError is null)");
                        }
                    }

                    //=======================appinfo part===============================================.
                    final Boolean[] isAppInfoChanged = {false};
                    // When the app-info part succeeded, the server's version and market links are
                    // written into the login data's AppInfo. Server addresses carried in the
                    // extras map are compared with the stored ones. Neither step changes
                    // returnValue.
                    if( unifiedData.appInfoResult )
                    {
                        final AppInfoData appInfo_from_LAN_server = unifiedData.appInfo;

                        // withLoginData is given a function from the current login data, possibly
                        // null, to the login data to keep. The anonymous class returns the copy
                        // produced by updateAppInfo, and a null input is replaced by fresh login
                        // data for the core's phase before updating.
                        LGCore.withLoginData(new Function<LGLoginData, LGLoginData>()
                        {
                            @Override
                            @Nullable
                            public LGLoginData apply(@Nullable LGLoginData maybe_null_loginData)
                            {
                                LGLoginData loginData;
                                if (maybe_null_loginData == null) {
                                    loginData = LGLoginData.create(LGCore.getInstance().getsPhase());
                                } else {
                                    loginData = maybe_null_loginData;
                                }

                                final AppInfo loaded_appinfo_from_cache = loginData.appInfo();
                                // Without cached app info, a new AppInfo is seeded with the
                                // installed app version and then overwritten with the server
                                // values. Its stored version therefore ends up as the server's
                                // version.
                                if( null == loaded_appinfo_from_cache )
                                {
                                    //original 와 값과 비교해서 업데이트 한다...
                                    Log.i(TAG, "========[LAN0]========load_appinfo_from_cache is null. Creates new appInfo.");
                                    AppInfo appInfoTmp = new AppInfo();
                                    appInfoTmp.setAppVersion(LGResourceUtil.getAppVersion());

                                    isAppInfoChanged[0] = !String.valueOf(appInfo_from_LAN_server.marketAppLink).equals(appInfoTmp.getMarketAppLink())
                                            || !String.valueOf(appInfo_from_LAN_server.marketBrowserLink).equals(appInfoTmp.getMarketBrowserLink());

                                    Log.i(TAG, "========[LAN0]========isAppInfoChanged:"+ String.valueOf(isAppInfoChanged[0]));
                                    //update cached appinfo.
                                    appInfoTmp.setAppVersion(String.valueOf(appInfo_from_LAN_server.version));
                                    // String.valueOf turns a null server field into the text
                                    // "null", and that text, not a null, is what the cache stores.
                                    appInfoTmp.setMarketAppLink(String.valueOf(appInfo_from_LAN_server.marketAppLink));
                                    appInfoTmp.setMarketBrowserLink(String.valueOf(appInfo_from_LAN_server.marketBrowserLink));
                                    loginData = loginData.updateAppInfo(appInfoTmp);
                                }
                                else
                                {
                                    Log.i(TAG, "========[LAN1]========load_appinfo_from_cache is not null.");

                                    isAppInfoChanged[0] = !String.valueOf(appInfo_from_LAN_server.marketAppLink).equals(loaded_appinfo_from_cache.getMarketAppLink())
                                            || !String.valueOf(appInfo_from_LAN_server.marketBrowserLink).equals(loaded_appinfo_from_cache.getMarketBrowserLink());

                                    Log.i(TAG, "========[LAN1]========isAppInfoChanged:"+ String.valueOf(isAppInfoChanged[0]));

                                    //original 와 값과 비교해서 업데이트 한다...
                                    loaded_appinfo_from_cache.setAppVersion(String.valueOf(appInfo_from_LAN_server.version));
                                    loaded_appinfo_from_cache.setMarketAppLink(String.valueOf(appInfo_from_LAN_server.marketAppLink));
                                    loaded_appinfo_from_cache.setMarketBrowserLink(String.valueOf(appInfo_from_LAN_server.marketBrowserLink));

                                    // The cached AppInfo is changed in place and then passed to
                                    // updateAppInfo, whose return value replaces loginData.
                                    loginData = loginData.updateAppInfo(loaded_appinfo_from_cache);
                                }
                                return loginData;
                            }
                        });

                        // Extras are optional. When present, parseServerAddressCache merges any
                        // non-empty server entries into the stored ServerAddress through its own
                        // withLoginData call.
                        if(null != appInfo_from_LAN_server.getExtras())
                        {
                            boolean isServerAddressChanged = parseServerAddressCache(appInfo_from_LAN_server.getExtras());
                            Log.i(TAG, "=========[LAN2]=======isServerAddressChanged:"+ isServerAddressChanged);
                            JSONObject subJson = new JSONObject();
                            Set<String> keySet = appInfo_from_LAN_server.getExtras().keySet();
                            Iterator<String> ite = keySet.iterator();
                            while(ite.hasNext())
                            {
                                String key = ite.next();
                                subJson.put(key, appInfo_from_LAN_server.getExtras().get(key));
                            }
                        }
                    }
                    else
                    {
                        if(null != unifiedData.appInfoError)
                        {
                            Log.e(TAG, "showNotice callback. error(" + unifiedData.appInfoError.getType() + "):["
                                    + unifiedData.appInfoError.getMessage() + "]" + unifiedData.appInfoError.getLocalizedMessage());
                        }
                        else
                        {
                            Log.e(TAG, "showNotice callback. error(unifiedData.appInfoError is null)");
                        }
                    }

                    JSONObject sUnifiedJson;
                    // An empty strUnfiedData means that at least one of the three parts failed.
                    if(TextUtils.isEmpty(strUnfiedData))
                    {
                        // error! notification, appinfo or newcount failed
                        Log.e(TAG, "strUnifiedData is null.");
                        sUnifiedJson = new JSONObject();
                        // The assignment replaces the total built from the notices, so the chain
                        // below sees only the UNKNOWN code, whatever notices were counted.
                        returnValue = LGCoreStatus.UNKNOWN.getCode();
                    }
                    else
                    {
                        sUnifiedJson = new JSONObject(strUnfiedData);
                    }


                    // The order of tests matters. Zero means no special notice, and equality with
                    // the force-update code covers a total of exactly that code. The >= test
                    // catches any total at or above the maintenance code, and UNKNOWN is tested
                    // last. A total matching none of them sends no report.
                    if(returnValue == 0)
                    {
                        //set default behavior when there is no special messages from server.
                        lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_SUCCESS, lanCmd, new JSONObject(), sUnifiedJson);
                    }
                    else if(returnValue == LGCoreStatus.STAT_FORCE_UPDATE.getCode())
                    {
                        // LanConfigure's app info data is cleared before the listener hears of the
                        // force update; the maintenance branch does the same.
                        resetAppInfo();
                        JSONObject errJson = null;
                        LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_FORCE_UPDATE.getCode());
                        try
                        {
                            errJson = new JSONObject(gson.toJson(lgErrorResponse));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FORCE_UPDATE, lanCmd, errJson, sUnifiedJson);
                    }
                    else if(returnValue >= LGCoreStatus.STAT_MAINTENANCE.getCode())
                    {
                        // Reached for any total at or above the maintenance code that is not
                        // exactly the force-update code, so several maintenance notices still end
                        // here.
                        resetAppInfo();
                        JSONObject errJson = null;
                        LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_MAINTENANCE.getCode());
                        try
                        {
                            errJson = new JSONObject(gson.toJson(lgErrorResponse));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_MAINTENANCE, lanCmd, errJson, sUnifiedJson);
                    }
                    else if(returnValue == LGCoreStatus.UNKNOWN.getCode())
                    {
                        // error! notification, appinfo or newcount failed
                        JSONObject sUnifiedJson1 = new JSONObject();
                        // The status stays STAT_FAILURE unless the notification part reported an
                        // error, in which case it becomes STAT_UNSUPPORTED_LAN_APP_ID.
                        LGCoreStatus retCoreStatus = LGCoreStatus.STAT_FAILURE;
                        if(unifiedData.notificationError != null)
                        {
                            Log.e(TAG, "unifiedData.notificationError:" + unifiedData.notificationError.toString());
                            sUnifiedJson1.put(LANErrorType.errorType.getCode(), unifiedData.notificationError.getType());
                            sUnifiedJson1.put(LANErrorType.errorMessage.getCode(), unifiedData.notificationError.getMessage());
                            retCoreStatus = LGCoreStatus.STAT_UNSUPPORTED_LAN_APP_ID;
                        }

                        if(unifiedData.newCountError != null)
                        {
                            Log.e(TAG, "showNotice callback. newCountError(" + unifiedData.newCountError.getType() + "):["
                                    + unifiedData.newCountError.getMessage() + "]" + unifiedData.newCountError.getLocalizedMessage());
                            // All three error blocks write the same two keys, so later ones
                            // overwrite earlier ones. With both notification and app-info errors
                            // present, the data carries the app-info type and message, while the
                            // status still comes from the notification error.
                            sUnifiedJson1.put(LANErrorType.errorType.getCode(), unifiedData.newCountError.getType());
                            sUnifiedJson1.put(LANErrorType.errorMessage.getCode(), unifiedData.newCountError.getMessage());
                        }

                        if(unifiedData.appInfoError != null)
                        {
                            Log.e(TAG, "showNotice callback. appInfoError(" + unifiedData.appInfoError.getType() + "):["
                                    + unifiedData.appInfoError.getMessage() + "]" + unifiedData.appInfoError.getLocalizedMessage());

                            sUnifiedJson1.put(LANErrorType.errorType.getCode(), unifiedData.appInfoError.getType());
                            sUnifiedJson1.put(LANErrorType.errorMessage.getCode(), unifiedData.appInfoError.getMessage());
                        }

                        JSONObject errJson = null;
                        LGErrorResponse lgErrorResponse;
                        // Which error message accompanies the part failure depends only on the
                        // device's connectivity at this moment, as reported by LGNetworkUtil.
                        if(LGNetworkUtil.isNetworkConnected())
                        {
                            lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_RECEIVED_FAIL.getCode());
                        }
                        else
                        {
                            lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN_NETWORK_ERROR.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_NETWORK_ERROR.getCode());
                        }
                        try
                        {
                            errJson = new JSONObject(gson.toJson(lgErrorResponse));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        lgLanListener.onResultFromLan(coreCmd, retCoreStatus, lanCmd, errJson, sUnifiedJson1);
                    }
                }
                else
                {
                    // The request as a whole failed. Its error type and message go into the data
                    // object, and the status is always STAT_FAILURE.
                    JSONObject sUnifiedJson = new JSONObject();
                    sUnifiedJson.put(LANErrorType.errorType.getCode(), result.getError().getType());
                    sUnifiedJson.put(LANErrorType.errorMessage.getCode(), result.getError().getMessage());

                    Log.e(TAG, ">>>>result.getError:"+result.getError().toString());
                    Log.e(TAG, ">>>>result.getError(localizedMsg):"+result.getError().getLocalizedMessage());
                    Log.e(TAG, ">>>>result.getError(Msg):"+result.getError().getMessage());
                    Log.e(TAG, ">>>>result.getError(type):"+result.getError().getType());
                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse;
                    // A NETWORK_ERROR type, compared case-insensitively, or a device without a
                    // connection both give the network-error code. Any other error type on a
                    // connected device gives the received-fail message.
                    if("NETWORK_ERROR".equalsIgnoreCase(result.getError().getType().toString()) || LGNetworkUtil.isNetworkConnected() == false )
                    {
                        Log.e(TAG, "network_error");
                        lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN_NETWORK_ERROR.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_NETWORK_ERROR.getCode());
                    }
                    else
                    {
                        Log.e(TAG, "abnormal_error");
                        lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_RECEIVED_FAIL.getCode());
                    }

                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sUnifiedJson);
                }
            } catch (Exception e)
            {
                // Any exception in the try block, for example from JSON parsing or a missing part,
                // ends here. It is reported as an internal-error failure with empty data.
                Log.e(TAG, "ShowNotice data toJson Fail", e);
                JSONObject sUnifiedJson = new JSONObject();
                JSONObject errJson = null;
                LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
                try
                {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
                lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sUnifiedJson);
            }
        }
    };

    /**
     * Handles the unified result registered second with setLineNoticeCallback. It follows
     * showNoticeCallback step for step with one difference: a notification counts toward the
     * force-update or maintenance total only when LineNotice.isValidNotificationDate accepts it.
     */
    private LineNoticeCallback<UnifiedNotices> noticeCallback = new LineNoticeCallback<UnifiedNotices>()
    {
        @Override
        public void onResult(boolean success, NoticeCallbackResult<UnifiedNotices> result)
        {
            //notification, appinfo, boardNewCount 에 대한 리턴 값을 controlling 한다.
            int returnValue = 0;
            Log.d(TAG, "noticeCallback success:" + success + ", coreCmd:"+ coreCmd.getCode() + ", lanCmd:"+ lanCmd.getCode());
            try
            {
                Log.i(TAG, "result:" + result.toString());
                if (result.isSuccess())
                {
                    final UnifiedNotices unifiedData = result.getData();
                    Log.d(TAG, "notice callback! [unifiedData]:" + unifiedData.toString());
                    String strUnfiedData = "";
                    if(null != unifiedData)
                    {
                        Log.i(TAG, "unifiedData.notificationResult:" + unifiedData.notificationResult + ", unifiedData.newCountResult:" + unifiedData.newCountResult + ", unifiedData.appInfoResult:"+ unifiedData.appInfoResult);
                        if(unifiedData.notificationResult)
                        {
                            if(unifiedData.newCountResult && unifiedData.appInfoResult)
                            {
                                strUnfiedData = gson.toJson(unifiedData);
                            }
                            else
                            {
                                //newCount or appinfo failed: the data is left unparsed and reported as an error below.
                                Log.e(TAG, "unifiedData contains error");
                                Log.e(TAG, "unifiedData.appInfoError:" + (null == unifiedData.appInfoError ? unifiedData.appInfoError : unifiedData.appInfoError.toString()));
                                Log.e(TAG, "unifiedData.newCountError:" + (null == unifiedData.newCountError ? unifiedData.newCountError :unifiedData.newCountError.toString()));
                            }
                            Log.d(TAG, "[check]strUnfiedData:" + strUnfiedData);
                        }
                        else
                        {
                            Log.e(TAG, "unifiedData.notification contains error");
                            Log.e(TAG, "if newCountResult and appInfoResult are not null, we can not parse the unifiedData to JSONObject without any custom configuration.");
                            Log.e(TAG, "[check]unifiedData.notificationError:" + (null == unifiedData.notificationError ? unifiedData.notificationError : unifiedData.notificationError.toString()));
                            Log.e(TAG, "[check]unifiedData.appInfoError:" + (null == unifiedData.appInfoError ? unifiedData.appInfoError : unifiedData.appInfoError.toString()));
                            Log.e(TAG, "[check]unifiedData.newCountError:" + (null == unifiedData.newCountError ? unifiedData.newCountError : unifiedData.newCountError.toString()));
                        }
                    }

                    Log.d(TAG, "[check]strUnfiedData:" + strUnfiedData);
                    //=======================notification part===============================================.
                    NotificationList noticeList = unifiedData.notifications;
                    if(unifiedData.notificationResult)
                    {
                        List<NotificationData> notifications = noticeList.getNotifications();
                        // Worked case: a maintenance notice that isValidNotificationDate rejects
                        // adds nothing and leaves isMaintenance false. The result can then be
                        // STAT_SUCCESS, where showNoticeCallback would report maintenance.
                        for(NotificationData each : notifications)
                        {
                            // only notifications within their valid period count
                            if(LineNotice.isValidNotificationDate(each))
                            {
                                if( String.valueOf(NotificationType.forceupdate).equals( String.valueOf(each.getType())) )
                                {
                                    //FORCE UPDATE!!!!
                                    returnValue += LGCoreStatus.STAT_FORCE_UPDATE.getCode();
                                }
                                if( String.valueOf(NotificationType.maintenance).equals( String.valueOf(each.getType())) )
                                {
                                    //MAINTENANCE!!!
                                    returnValue += LGCoreStatus.STAT_MAINTENANCE.getCode();
                                    isMaintenance = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        if(null != unifiedData.notificationError)
                        {
                            Log.e(TAG, "notice callback. error(" + unifiedData.notificationError.getType() + "):["
                                    + unifiedData.notificationError.getMessage() + "]" + unifiedData.notificationError.getLocalizedMessage());
                        }
                        else
                        {
                            Log.e(TAG, "notice callback. unifiedData.notificationError is null.");
                        }
                    }

                    //=======================newCount part===============================================.
                    BoardNewCount newCountData = unifiedData.newCount;
                    if(unifiedData.newCountResult)
                    {
                        Log.d(TAG, "notice callback. [newCount]:" + newCountData.getNewCount());
                    }
                    else
                    {
                        if(null != unifiedData.newCountError)
                        {
                            Log.e(TAG, "notice callback. error(" + unifiedData.newCountError.getType() + "):["
                                    + unifiedData.newCountError.getMessage() + "]" + unifiedData.newCountError.getLocalizedMessage());
                        }
                        else
                        {
                            Log.e(TAG, "notice callback. unifiedData.newCountError is null.");
                        }
                    }

                    //=======================appinfo part===============================================.
                    final Boolean[] isAppInfoChanged = {false};
                    if( unifiedData.appInfoResult )
                    {
                        final AppInfoData appInfo_from_LAN_server = unifiedData.appInfo;

                        // Same cache update as in showNoticeCallback. Missing login data is
                        // created for the core's phase, missing app info is seeded and filled, and
                        // the updated login data is returned to withLoginData.
                        LGCore.withLoginData(new Function<LGLoginData, LGLoginData>()
                        {
                            @Override
                            @Nullable
                            public LGLoginData apply(@Nullable LGLoginData maybe_null_loginData)
                            {
                                LGLoginData loginData;
                                if (maybe_null_loginData == null) {
                                    loginData = LGLoginData.create(LGCore.getInstance().getsPhase());
                                } else {
                                    loginData = maybe_null_loginData;
                                }

                                final AppInfo loaded_appinfo_from_cache = loginData.appInfo();
                                if( null == loaded_appinfo_from_cache )
                                {
                                    //original 와 값과 비교해서 업데이트 한다...
                                    Log.i(TAG, "========[LAN0]========load_appinfo_from_cache is null. Creates new appInfo.");
                                    AppInfo appInfoTmp = new AppInfo();
                                    appInfoTmp.setAppVersion(LGResourceUtil.getAppVersion());

                                    isAppInfoChanged[0] = !String.valueOf(appInfo_from_LAN_server.marketAppLink).equals(appInfoTmp.getMarketAppLink())
                                            || !String.valueOf(appInfo_from_LAN_server.marketBrowserLink).equals(appInfoTmp.getMarketBrowserLink());

                                    Log.i(TAG, "========[LAN0]========isAppInfoChanged:"+ String.valueOf(isAppInfoChanged[0]));
                                    //update cached appinfo.
                                    appInfoTmp.setAppVersion(String.valueOf(appInfo_from_LAN_server.version));
                                    appInfoTmp.setMarketAppLink(String.valueOf(appInfo_from_LAN_server.marketAppLink));
                                    appInfoTmp.setMarketBrowserLink(String.valueOf(appInfo_from_LAN_server.marketBrowserLink));
                                    loginData = loginData.updateAppInfo(appInfoTmp);
                                }
                                else
                                {
                                    Log.i(TAG, "========[LAN1]========load_appinfo_from_cache is not null.");

                                    isAppInfoChanged[0] = !String.valueOf(appInfo_from_LAN_server.marketAppLink).equals(loaded_appinfo_from_cache.getMarketAppLink())
                                            || !String.valueOf(appInfo_from_LAN_server.marketBrowserLink).equals(loaded_appinfo_from_cache.getMarketBrowserLink());

                                    Log.i(TAG, "========[LAN1]========isAppInfoChanged:"+ String.valueOf(isAppInfoChanged[0]));

                                    //original 와 값과 비교해서 업데이트 한다...
                                    loaded_appinfo_from_cache.setAppVersion(String.valueOf(appInfo_from_LAN_server.version));
                                    loaded_appinfo_from_cache.setMarketAppLink(String.valueOf(appInfo_from_LAN_server.marketAppLink));
                                    loaded_appinfo_from_cache.setMarketBrowserLink(String.valueOf(appInfo_from_LAN_server.marketBrowserLink));

                                    loginData = loginData.updateAppInfo(loaded_appinfo_from_cache);
                                }
                                return loginData;
                            }
                        });

                        // As above, extras are optional, and only non-empty server entries reach
                        // the stored ServerAddress.
                        if(null != appInfo_from_LAN_server.getExtras())
                        {
                            boolean isServerAddressChanged = parseServerAddressCache(appInfo_from_LAN_server.getExtras());
                            Log.i(TAG, "=========[LAN2]=======isServerAddressChanged:"+ isServerAddressChanged);
                            JSONObject subJson = new JSONObject();
                            Set<String> keySet = appInfo_from_LAN_server.getExtras().keySet();
                            Iterator<String> ite = keySet.iterator();
                            while(ite.hasNext())
                            {
                                String key = ite.next();
                                subJson.put(key, appInfo_from_LAN_server.getExtras().get(key));
                            }
                        }
                    }
                    else
                    {
                        if(null != unifiedData.appInfoError)
                        {
                            Log.e(TAG, "notice callback. error(" + unifiedData.appInfoError.getType() + "):["
                                    + unifiedData.appInfoError.getMessage() + "]" + unifiedData.appInfoError.getLocalizedMessage());
                        }
                        else
                        {
                            Log.e(TAG, "notice callback. unifiedData.appInfoError is null.");
                        }
                    }

                    JSONObject sUnifiedJson;
                    if(TextUtils.isEmpty(strUnfiedData))
                    {
                        // error! notification, appinfo or newcount failed
                        Log.e(TAG, "strUnifiedData is null.");
                        sUnifiedJson = new JSONObject();
                        // Overrides the notice total exactly as in showNoticeCallback, so a failed
                        // part hides any counted force-update or maintenance notice from the chain
                        // below.
                        returnValue = LGCoreStatus.UNKNOWN.getCode();
                    }
                    else
                    {
                        sUnifiedJson = new JSONObject(strUnfiedData);
                    }

                    // Same decision chain as in showNoticeCallback, with the total taken only from
                    // notifications inside their valid period.
                    if(returnValue == 0)
                    {
                        //set default behavior when there is no special messages from server.
                        lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_SUCCESS, lanCmd, new JSONObject(), sUnifiedJson);
                    }
                    else if(returnValue == LGCoreStatus.STAT_FORCE_UPDATE.getCode())
                    {
                        resetAppInfo();
                        JSONObject errJson = null;
                        LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_FORCE_UPDATE.getCode());
                        try
                        {
                            errJson = new JSONObject(gson.toJson(lgErrorResponse));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FORCE_UPDATE, lanCmd, errJson, sUnifiedJson);
                    }
                    else if(returnValue >= LGCoreStatus.STAT_MAINTENANCE.getCode())
                    {
                        // Any total at or above the maintenance code that is not exactly the
                        // force-update code ends here, after the app info in LanConfigure is
                        // cleared.
                        resetAppInfo();
                        JSONObject errJson = null;
                        LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_MAINTENANCE.getCode());
                        try
                        {
                            errJson = new JSONObject(gson.toJson(lgErrorResponse));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_MAINTENANCE, lanCmd, errJson, sUnifiedJson);
                    }
                    else if(returnValue == LGCoreStatus.UNKNOWN.getCode())
                    {
                        // error! notification, appinfo or newcount failed
                        JSONObject sUnifiedJson1 = new JSONObject();
                        LGCoreStatus retCoreStatus = LGCoreStatus.STAT_FAILURE;
                        if(unifiedData.notificationError != null)
                        {
                            Log.e(TAG, "unifiedData.notificationError:" + unifiedData.notificationError.toString());
                            sUnifiedJson1.put(LANErrorType.errorType.getCode(), unifiedData.notificationError.getType());
                            sUnifiedJson1.put(LANErrorType.errorMessage.getCode(), unifiedData.notificationError.getMessage());
                            // As in showNoticeCallback, a notification-part error changes the
                            // status, while the last present error supplies the type and message
                            // in the data.
                            retCoreStatus = LGCoreStatus.STAT_UNSUPPORTED_LAN_APP_ID;
                        }

                        if(unifiedData.newCountError != null)
                        {
                            Log.e(TAG, "showNotice callback. newCountError(" + unifiedData.newCountError.getType() + "):["
                                    + unifiedData.newCountError.getMessage() + "]" + unifiedData.newCountError.getLocalizedMessage());
                            sUnifiedJson1.put(LANErrorType.errorType.getCode(), unifiedData.newCountError.getType());
                            sUnifiedJson1.put(LANErrorType.errorMessage.getCode(), unifiedData.newCountError.getMessage());
                        }

                        if(unifiedData.appInfoError != null)
                        {
                            Log.e(TAG, "showNotice callback. appInfoError(" + unifiedData.appInfoError.getType() + "):["
                                    + unifiedData.appInfoError.getMessage() + "]" + unifiedData.appInfoError.getLocalizedMessage());

                            sUnifiedJson1.put(LANErrorType.errorType.getCode(), unifiedData.appInfoError.getType());
                            sUnifiedJson1.put(LANErrorType.errorMessage.getCode(), unifiedData.appInfoError.getMessage());
                        }

                        JSONObject errJson = null;
                        LGErrorResponse lgErrorResponse;
                        if(LGNetworkUtil.isNetworkConnected())
                        {
                            lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_RECEIVED_FAIL.getCode());
                        }
                        else
                        {
                            lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN_NETWORK_ERROR.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_NETWORK_ERROR.getCode());
                        }
                        try
                        {
                            errJson = new JSONObject(gson.toJson(lgErrorResponse));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        lgLanListener.onResultFromLan(coreCmd, retCoreStatus, lanCmd, errJson, sUnifiedJson1);
                    }
                }
                else
                {
                    JSONObject sUnifiedJson = new JSONObject();
                    sUnifiedJson.put(LANErrorType.errorType.getCode(), result.getError().getType());
                    sUnifiedJson.put(LANErrorType.errorMessage.getCode(), result.getError().getMessage());

                    Log.e(TAG, ">>>>result.getError:"+result.getError().toString());
                    Log.e(TAG, ">>>>result.getError(localizedMsg):"+result.getError().getLocalizedMessage());
                    Log.e(TAG, ">>>>result.getError(Msg):"+result.getError().getMessage());
                    Log.e(TAG, ">>>>result.getError(type):"+result.getError().getType());
                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse;
                    // Same network test as the whole-request failure branch in showNoticeCallback.
                    if("NETWORK_ERROR".equalsIgnoreCase(result.getError().getType().toString()) || LGNetworkUtil.isNetworkConnected() == false )
                    {
                        Log.e(TAG, "network_error");
                        lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN_NETWORK_ERROR.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_NETWORK_ERROR.getCode());
                    }
                    else
                    {
                        Log.e(TAG, "abnormal_error");
                        lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_RECEIVED_FAIL.getCode());
                    }

                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sUnifiedJson);
                }
            } catch (Exception e)
            {
                // Internal-error report with empty data for any exception in this callback's try
                // block.
                Log.e(TAG, "notice data toJson Fail", e);
                JSONObject sUnifiedJson = new JSONObject();
                JSONObject errJson = null;
                LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
                try
                {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
                lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sUnifiedJson);
            }
        }
    };
    /**
     * Asks LanConfigure whether the current user is on the whitelist. onFinishShowNotifications
     * calls it only while isMaintenance is true, because && stops before it otherwise.
     */
    private boolean isWhiteListUser() {
        Log.d(TAG, "is called.");
        boolean isWhiteListUser = lanConfigure.isWhiteListUser();
        Log.d(TAG, "is end. isWhiteListUser:"+isWhiteListUser);
        return isWhiteListUser;
    }

    /**
     * Reports the board new-article count requested by getBoardNewArticleCount. Success sends the
     * count as text under the newCount field name. Failure sends the error's type and message as
     * text with the received-fail message. An exception while building either report becomes an
     * internal-error failure with empty data.
     */
    private LineNoticeCallback<BoardNewCount> boardNewCountCallback = new LineNoticeCallback<BoardNewCount>()
    {
        @Override
        public void onResult(boolean success, NoticeCallbackResult<BoardNewCount> result)
        {
            // This callback branches on the success argument, while the unified callbacks check
            // result.isSuccess().
            if(success)
            {
                     /*
                     board newcount 값 처리
                     */
                BoardNewCount newCountData = result.getData();
                try
                {
                    JSONObject sBoardNewCountJson = new JSONObject();
                    // String.valueOf sends the count as a string, so 3 becomes "3" and listeners
                    // read it as text.
                    sBoardNewCountJson.put(LANNoticeFieldNames.newCount.getCode(), String.valueOf(newCountData.getNewCount()));
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_SUCCESS, lanCmd, new JSONObject(), sBoardNewCountJson);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "board newcount get fail", e);

                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                    // Reached when the count could not be read or put into JSON. The partly built
                    // object is dropped and an empty one is sent.
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, new JSONObject());
                }
            }
            else
            {
                // result.getError() is read only on this path, so a report never mixes success
                // data with error fields.
                NoticeException error = result.getError();
                try
                {
                    JSONObject sBoardNewCountJson = new JSONObject();
                    // String.valueOf keeps both keys present when type or message is null, sending
                    // "null" instead of dropping the key.
                    sBoardNewCountJson.put(LANErrorType.errorType.getCode(), String.valueOf(error.getType()));
                    sBoardNewCountJson.put(LANErrorType.errorMessage.getCode(), String.valueOf(error.getMessage()));

                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_RECEIVED_FAIL.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }

                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sBoardNewCountJson);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "board newcount get fail (error message created)", e);
                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }

                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, new JSONObject());
                }
            }
        }
    };

    /**
     * Turns the board list requested by getBoardList into JSON for the listener. The JSON holds
     * the next sequence number, the count, and one object per document with id, revision,
     * registration and update times, new badge, title and body. Failures send the error type and
     * message with the received-fail message.
     */
    private LineNoticeCallback<DocumentList> boardListCallback = new LineNoticeCallback<DocumentList>()
    {
        @Override
        public void onResult(boolean success, NoticeCallbackResult<DocumentList> result)
        {
               /*
                   Board List 정보를 얻어오는 callback 이다.
                */
            JSONObject sBoardDataJson = new JSONObject();
            try
            {
                if (success)
                {
                    //Get data
                    DocumentList documentList = result.getData();
                    // nextSeq and count are copied as given; this code does not check them against
                    // the number of documents.
                    long nextSeq = documentList.getNextSeq();
                    int count = documentList.getCount();
                    List<DocumentContent> documents = documentList.getDocuments();
                    sBoardDataJson.put(LANBoardFieldNames.newCount.getCode(), nextSeq);
                    sBoardDataJson.put(LANBoardFieldNames.count.getCode(), count);

                    JSONArray sBoardDataArray = new JSONArray();
                    // Documents keep the order of the returned list in the JSON array.
                    for(DocumentContent each : documents)
                    {
                        JSONObject sNoticeData = new JSONObject();
                        sNoticeData.put(LANBoardFieldNames.id.getCode(),each.getId());
                        sNoticeData.put(LANBoardFieldNames.revision.getCode(),each.getRevision());
                        sNoticeData.put(LANBoardFieldNames.registered.getCode(),each.getRegistered());
                        sNoticeData.put(LANBoardFieldNames.updated.getCode(),each.getUpdated());
                        sNoticeData.put(LANBoardFieldNames.newBadge.getCode(),each.isNewBadge());
                        sNoticeData.put(LANBoardFieldNames.title.getCode(),each.getTitle());
                        sNoticeData.put(LANBoardFieldNames.body.getCode(),each.getBody());

                        sBoardDataArray.put(sNoticeData);
                    }
                    sBoardDataJson.put(LANBoardFieldNames.document.getCode(), sBoardDataArray);
                    // Success carries an empty error object and the filled board object.
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_SUCCESS, lanCmd, new JSONObject(), sBoardDataJson);
                }
                else
                {
                    // The error fields are added to the same object that a successful list would
                    // have filled.
                    sBoardDataJson.put(LANErrorType.errorType.getCode(), result.getError().getType());
                    sBoardDataJson.put(LANErrorType.errorMessage.getCode(), result.getError().getMessage());
                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_RECEIVED_FAIL.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sBoardDataJson);
                }
                Log.d(TAG, "boardData:"+sBoardDataJson.toString());
            }
            catch (Exception e)
            {
                // An exception after some fields were put still reports sBoardDataJson. The
                // listener may then receive a partly filled object together with the
                // internal-error code.
                Log.e(TAG, "board data get fail (error message created)", e);
                JSONObject errJson = null;
                LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
                try
                {
                    errJson = new JSONObject(gson.toJson(lgErrorResponse));
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
                lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sBoardDataJson);
            }
        }
    };

    /**
     * Turns one board document requested by getBoardContent into JSON. Unlike the list callback,
     * it uses literal key names. On failure it writes the error under "type" and "message" rather
     * than the LANErrorType keys.
     */
    private LineNoticeCallback<DocumentContent> boardContentCallback = new LineNoticeCallback<DocumentContent>()
    {
        @Override
        public void onResult(boolean success, NoticeCallbackResult<DocumentContent> result)
        {
               /*
                   Board Content 정보를 얻어오는 callback 이다.
                */
            JSONObject sBoardContentJson = new JSONObject();
            if (success)
            {
                DocumentContent content = result.getData();
                try
                {
                    // Same seven fields as each entry of the board list. Values are passed to put
                    // as returned, and org.json's put removes the key for a null value, so a null
                    // title or body leaves that key out.
                    sBoardContentJson.put("id", content.getId());
                    sBoardContentJson.put("revision", content.getRevision());
                    sBoardContentJson.put("registered", content.getRegistered());
                    sBoardContentJson.put("updated", content.getUpdated());
                    sBoardContentJson.put("newBadge", content.isNewBadge());
                    sBoardContentJson.put("title", content.getTitle());
                    sBoardContentJson.put("body", content.getBody());
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_SUCCESS, lanCmd, new JSONObject(), sBoardContentJson);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "boardContentCallback", e);
                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sBoardContentJson);
                }
            }
            else
            {
                NoticeException error = result.getError();
                try
                {
                    // Unlike boardNewCountCallback, type and message go in without String.valueOf,
                    // so a null value leaves that key out.
                    sBoardContentJson.put("type", error.getType());
                    sBoardContentJson.put("message", error.getMessage());
                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_RECEIVED_FAIL.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sBoardContentJson);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "boardContentCallback", e);
                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sBoardContentJson);
                }
            }
        }
    };

    /**
     * Handles results of getAppInfoData. It sends version, version code, both market links and the
     * short URL to the listener. It also updates the cached app info in the login data and the
     * server addresses from the extras. It reports STAT_REFRESH_APP_INFO when either the market
     * links or the server addresses changed, and STAT_SUCCESS otherwise.
     */
    private LineNoticeCallback<AppInfoData> appInfoDataCallback = new LineNoticeCallback<AppInfoData>()
    {
        @Override
        public void onResult(boolean success, NoticeCallbackResult<AppInfoData> result)
        {
               /*
                   AppInfo data 를 얻어오는 callback 이다.
                   마켓 링크나 서버 주소가 바뀌면 refresh 메시지를 보낸다.
                */
            JSONObject sAppInfoJson = new JSONObject();
            if (success)
            {
                AppInfoData appInfo = result.getData();
                //parsing
                Log.d(TAG, "appInfoDataCallback.");
                // The Gson text is only logged; the report is built field by field below.
                String strAppInfoData = gson.toJson(appInfo);
                Log.d(TAG, "strAppInfoData:"+strAppInfoData);
                try
                {
                    boolean isAppInfoChanged = false;
                    // version, versionCode and both links go through String.valueOf, so nulls
                    // become "null". marketShortUrl is put as is and is left out when null.
                    sAppInfoJson.put(LANNoticeFieldNames.version.getCode(), String.valueOf(appInfo.version));
                    sAppInfoJson.put(LANNoticeFieldNames.versionCode.getCode(), String.valueOf(appInfo.versionCode));
                    sAppInfoJson.put(LANNoticeFieldNames.marketAppLink.getCode(), String.valueOf(appInfo.marketAppLink));
                    sAppInfoJson.put(LANNoticeFieldNames.marketBrowserLink.getCode(), String.valueOf(appInfo.marketBrowserLink));
                    sAppInfoJson.put(LANNoticeFieldNames.marketShortUrl.getCode(), appInfo.marketShortUrl);

                    // This path loads and saves the login data explicitly rather than through
                    // withLoginData. Missing login data or app info is created fresh, as in the
                    // unified callbacks.
                    LGLoginData loginData = LGCore.loadLoginData();
                    // The login data loaded here is saved again below, after its AppInfo is
                    // replaced.
                    if (loginData == null) {
                        loginData = LGLoginData.create(LGCore.getInstance().getsPhase());
                    }
                    AppInfo appInfoForCache = loginData.appInfo();
                    // A fresh AppInfo starts with the installed app version, and the server
                    // version overwrites it below.
                    if (appInfoForCache == null) {
                        appInfoForCache = new AppInfo();
                        appInfoForCache.setAppVersion(LGResourceUtil.getAppVersion());
                    }

                    // Only the two market links decide the change; the version is overwritten
                    // either way without being compared. Worked case: a cache holding link A and a
                    // server sending link B make isAppInfoChanged true. Identical links keep it
                    // false even when the versions differ.
                    if (String.valueOf(appInfo.marketAppLink).equals(appInfoForCache.getMarketAppLink())
                            && String.valueOf(appInfo.marketBrowserLink).equals(appInfoForCache.getMarketBrowserLink()))
                    {
                        isAppInfoChanged = false;
                    }
                    else
                    {
                        isAppInfoChanged = true;
                    }

                    appInfoForCache.setAppVersion(String.valueOf(appInfo.version));
                    appInfoForCache.setMarketAppLink(String.valueOf(appInfo.marketAppLink));
                    appInfoForCache.setMarketBrowserLink(String.valueOf(appInfo.marketBrowserLink));
                    LGLoginData logindata_with_appinfo = loginData.updateAppInfo(appInfoForCache);
                    // Saved before parseServerAddressCache runs, so that method's withLoginData
                    // step starts from login data that already holds this app info.
                    LGCore.saveLoginData(logindata_with_appinfo);

                    boolean isServerAddressChanged = false;
                    if(null != appInfo.getExtras())
                    {
                        isServerAddressChanged = parseServerAddressCache(appInfo.getExtras());
                        JSONObject subJson = new JSONObject();
                        Set<String> keySet = appInfo.getExtras().keySet();
                        Iterator<String> ite = keySet.iterator();
                        while(ite.hasNext())
                        {
                            String key = ite.next();
                            subJson.put(key, appInfo.getExtras().get(key));
                        }
                        // The extras go in as the text of a JSON object, not as a nested object,
                        // so listeners must parse that string again.
                        sAppInfoJson.put("extras", subJson.toString());
                    }
                    // Either kind of change turns the result into STAT_REFRESH_APP_INFO with the
                    // refresh message; the app info JSON is sent in both cases.
                    if (isAppInfoChanged || isServerAddressChanged)
                    {
                        Log.d(TAG, "Send restart msg!");
                        JSONObject errJson = null;
                        LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_REFRESH_APP_INFO.getCode());
                        try
                        {
                            errJson = new JSONObject(gson.toJson(lgErrorResponse));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_REFRESH_APP_INFO, lanCmd, errJson, sAppInfoJson);
                    }
                    else
                    {
                        lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_SUCCESS, lanCmd, new JSONObject(), sAppInfoJson);
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, "appinfo get fail", e);
                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                    // Failures inside the try, such as the save or the extras copy, send the
                    // internal-error code with whatever fields sAppInfoJson already held.
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sAppInfoJson);
                }
            }
            else
            {
                // The error's type and message are put as text, so null values appear as "null".
                NoticeException error = result.getError();
                try
                {
                    sAppInfoJson.put(LANErrorType.errorType.getCode(), String.valueOf(error.getType()));
                    sAppInfoJson.put(LANErrorType.errorMessage.getCode(), String.valueOf(error.getMessage()));

                    Log.e(TAG, "appinfo get fail. sAppInfoJson:"+sAppInfoJson.toString());

                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_RECEIVED_FAIL.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sAppInfoJson);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "appinfo get fail (error message created)", e);
                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_INTERNAL.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FAILURE, lanCmd, errJson, sAppInfoJson);
                }
            }
        }
    };

    /**
     * Receives display events registered through setNoticeListener. Banner and app-link events are
     * only logged. Finishing and moving to the back become listener reports that use the fields
     * set by the last notice request.
     */
    private AbstractLineNoticeListener abstractLineNoticeListener = new AbstractLineNoticeListener()
    {
        @Override
        public void onShowBanner(NotificationData notification)
        {
            Log.i(TAG, "[onShowBanner] :"+notification);
            Log.i(TAG, "[onShowBanner] end");
         }

        @Override
        public void onReceiveAppLink(String linkInfo)
        {
            Log.i(TAG, "[onReceiveAppLink] :"+linkInfo);
            Log.i(TAG, "[onReceiveAppLink] end");
        }

        // Sends a whitelist report when maintenance was seen and the user is whitelisted. For
        // CMD_LAN, every other case gets STAT_FINISH_SHOW_NOTIFICATIONS. For login, lead-line
        // login, billing and internal-check with an option request, the other cases send nothing.
        // Any other pairing of coreCmd and lanCmd is ignored.
        @Override
        public void onFinishShowNotifications()
        {
            Log.i(TAG, "[onFinishShowNotifications] coreCmd:"+String.valueOf(coreCmd)+", lanCmd:"+String.valueOf(lanCmd)+", isMaintenance:"+isMaintenance);
            // Enum constants are compared by reference, and a null coreCmd matches no branch.
            if(coreCmd == LGCoreCommand.CMD_LAN)
            {
                //to showNotice()
                if(isMaintenance && isWhiteListUser())
                {
                    // Maintenance plus whitelist membership produces STAT_WHITE_LIST_USER with the
                    // whitelist error code and empty data.
                    Log.i(TAG, "[onFinishShowNotifications] LGCoreCommand.CMD_LAN >>>> only for maintenance");
                    //send response!
                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN_WHITELIST.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_WHITELIST.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_WHITE_LIST_USER, lanCmd, errJson, new JSONObject());
                }
                else
                {
                    // Sent for every CMD_LAN finish without whitelisted maintenance, with empty
                    // error and data objects.
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_FINISH_SHOW_NOTIFICATIONS, lanCmd, new JSONObject(), new JSONObject());
                }
            }
            else if((coreCmd == LGCoreCommand.CMD_LOGIN || coreCmd == LGCoreCommand.CMD_LEAD_LINE_LOGIN || coreCmd == LGCoreCommand.CMD_BILLING || coreCmd == LGCoreCommand.CMD_INTERNAL_CHECK  ) && (lanCmd == LGLanCommand.LGShowNoticeWithOption || lanCmd == LGLanCommand.LGGetNoticeWithOption) )
            {
                // Only option requests from these commands reach this test; a plain LGShowNotice
                // or LGGetNotice from them matches no branch and sends nothing.
                if(isMaintenance && isWhiteListUser())
                {
                    Log.i(TAG, "[onFinishShowNotifications] coreCmd:("+String.valueOf(coreCmd)+")>>>> only for maintenance");
                    JSONObject errJson = null;
                    LGErrorResponse lgErrorResponse = LGErrorResponse.create( LGCoreErrorCode.LGCORE_ERROR_LAN_WHITELIST.getCode(), LGCoreErrorMsg.LGCORE_ERROR_MSG_LAN_WHITELIST.getCode());
                    try
                    {
                        errJson = new JSONObject(gson.toJson(lgErrorResponse));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_WHITE_LIST_USER, lanCmd, errJson, new JSONObject());
                }
                else {
                    // Without maintenance, or without whitelist membership, these flows only log
                    // and send no listener report.
                    Log.i(TAG, "[onFinishShowNotifications] finish!!! coreCmd:("+String.valueOf(coreCmd)+") isMaintenance:"+isMaintenance);
                }
            }
        }

        @Override
        public void onMoveTaskToBack()
        {
            Log.i(TAG, "[onMoveTaskToBack] coreCmd:"+String.valueOf(coreCmd)+", lanCmd:"+String.valueOf(lanCmd)+", isMaintenance:"+isMaintenance);
            // Forwarded every time, with the last recorded commands and empty error and data
            // objects.
            lgLanListener.onResultFromLan(coreCmd, LGCoreStatus.STAT_MOVE_TASK_TO_BACK, lanCmd, new JSONObject(), new JSONObject());
        }
    };


    /**
     * Clears the app info data held by LanConfigure; both unified callbacks call it before
     * reporting a force update or maintenance.
     */
    private void resetAppInfo()
    {
        Log.d(TAG, "is called.");
        lanConfigure.clearAppInfoData();
        Log.d(TAG, "is end.");
    }

    /**
     * Returns the map's value for key when it is neither null nor empty, otherwise def. Example:
     * {"cdnServerIP": ""} with default D gives D, and a missing key also gives D.
     */
    private String overwriteIfNotEmpty(Map<String, String> appInfoMap, String key, String def)
    {
        String val = appInfoMap.get(key);
        if (!TextUtils.isEmpty(val)) {
            Log.i(TAG, "======["+key+"]======:" + val);
        }
        else {
            val = def;
        }
        return val;
    }

    /**
     * Builds the server addresses from a ServerAddress for this object's phase, replacing each of
     * eight fields with the matching extras value when it is non-empty. The result is compared
     * with the stored address and stored only when it differs. The method returns whether it
     * differed.
     */
    private boolean parseServerAddressCache(Map<String, String> appInfoMap)
    {
        ServerAddress serverAddress = new ServerAddress(phase);

        // Keys are matched exactly, and extras entries under other names do not affect the
        // address.
        serverAddress.GAMESERVER_ADDRESS = overwriteIfNotEmpty(appInfoMap, "gameServerIP", serverAddress.GAMESERVER_ADDRESS);
        serverAddress.GUESTAUTHSERVER_ADDRESS = overwriteIfNotEmpty(appInfoMap,"guestAuthServerIP", serverAddress.GUESTAUTHSERVER_ADDRESS);
        serverAddress.BILLINGWSERVER_ADDRESS = overwriteIfNotEmpty(appInfoMap,"billingGWServerIP", serverAddress.BILLINGWSERVER_ADDRESS);
        serverAddress.SCCSERVER_ADDRESS = overwriteIfNotEmpty(appInfoMap,"sccServerIP", serverAddress.SCCSERVER_ADDRESS);
        serverAddress.LGPROXYSERVER_ADDRESS = overwriteIfNotEmpty(appInfoMap, "proxyServerIP", serverAddress.LGPROXYSERVER_ADDRESS);
        serverAddress.LGTermsUrl = overwriteIfNotEmpty(appInfoMap, "termsURL", serverAddress.LGTermsUrl);
        serverAddress.CDNSERVER_ADDRESS = overwriteIfNotEmpty(appInfoMap, "cdnServerIP", serverAddress.CDNSERVER_ADDRESS);
        serverAddress.HTTPS_SERVER_ADDRESS = overwriteIfNotEmpty(appInfoMap, "httpsServerIP", serverAddress.HTTPS_SERVER_ADDRESS);

        // A one-element array lets the anonymous function below write its result, because Java
        // inner classes can only capture effectively final locals.
        final Boolean[] isSvrAddrChanged = { false };
        LGCore.withLoginData(new Function<LGLoginData, LGLoginData>()
        {
            @Nullable
            @Override
            public LGLoginData apply(@Nullable LGLoginData maybe_null_loginData)
            {
                LGLoginData loginData;
                if (maybe_null_loginData == null) {
                    // Missing login data is created for the core's phase, and its address is then
                    // compared like stored data.
                    loginData  = LGLoginData.create( LGCore.getInstance().getsPhase()  );
                } else {
                    loginData = maybe_null_loginData;
                }
                Log.i(TAG, "======[serverAddress(LAN Updated)]====== : " + serverAddress.toString());
                Log.i(TAG, "======[loginData.serverAddress(Stored)]====== : "+ loginData.serverAddress().toString());

                // Whether the addresses count as different is decided by ServerAddress.equals
                // against the stored address.
                isSvrAddrChanged[0] = !serverAddress.equals( loginData.serverAddress() );
                Log.d(TAG, "isSvrAddrChanged : "+isSvrAddrChanged[0]);

                // When nothing differs, the login data is returned unchanged, so an unchanged
                // address causes no update.
                if( isSvrAddrChanged[0] ) {
                    //serverAddress 캐시 정보를 업데이트 한다 (LAN으로 받은 addres 정보로)...
                    loginData = loginData.updateServerAddress(serverAddress);
                }

                return loginData;
            }
        });

        // Read after withLoginData returns, so the flag is correct only when withLoginData runs
        // the function before returning.
        return isSvrAddrChanged[0];
    }
}
