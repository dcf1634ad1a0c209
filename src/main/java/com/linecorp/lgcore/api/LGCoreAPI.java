/*
 * Declares the calls a game makes on the core SDK. LGCoreAPIFactory supplies the implementation by
 * returning LGCore, so callers depend on this interface rather than on LGCore itself. The calls
 * cover rankings, presents and pending items, merged user info, login, lifecycle, billing, channel
 * social queries, push, notices and boards, caching and device integrity checks. Only signatures
 * are fixed here, so the interface enforces no call order. LGCoreErrorMsg texts still ask for
 * login before an in-app purchase and for a game token from getUserDefaultInfo or
 * getAggregatedInfo first.
 */
package com.linecorp.lgcore.api;

import android.content.Context;
import android.content.Intent;

import com.linecorp.game.network.android.http.domain.HttpReqParams;
import com.linecorp.game.present.android.domain.PendingCount;
import com.linecorp.game.present.android.domain.PendingList;
import com.linecorp.game.present.android.domain.PresentMeta;
import com.linecorp.game.ranking.android.domain.RankingMetaInfo;
import com.linecorp.game.ranking.android.domain.Score;
import com.linecorp.game.ranking.android.domain.ScoreWithId;
import com.linecorp.lgcore.Callback;
import com.linecorp.lgcore.listener.LGChannelAPIListener;
import com.linecorp.lgcore.model.LGAcceptPresentModel;
import com.linecorp.lgcore.model.LGAggregateRequest;
import com.linecorp.lgcore.model.LGCoreInfoModel;
import com.linecorp.lgcore.model.LGGetFriendsRequestModel;
import com.linecorp.lgcore.model.LGGetProfilesRequestModel;
import com.linecorp.lgcore.model.LGGetScoreModel;
import com.linecorp.lgcore.model.LGGetSortedScoreModel;
import com.linecorp.lgcore.model.LGInAppBillingModel;
import com.linecorp.lgcore.model.LGLanBoardModel;
import com.linecorp.lgcore.model.LGLanReadConfirmModel;
import com.linecorp.lgcore.model.LGNeloModel;
import com.linecorp.lgcore.model.LGPendingListModel;
import com.linecorp.lgcore.model.LGProductInfoModel;
import com.linecorp.lgcore.model.LGPushRegisterModel;
import com.linecorp.lgcore.model.LGReserveReqModel;
import com.linecorp.lgcore.model.LGSendMessageModel;
import com.linecorp.lgcore.model.LGSendPresentModel;
import com.linecorp.lgcore.model.LGSetScoreModel;
import com.linecorp.lgcore.model.LGTxidModel;
import com.linecorp.lgcore.model.LGUserDefaultInfoModel;
import com.linecorp.lgcore.model.MergeData;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

public interface LGCoreAPI {
    public LGCoreInfoModel getLGCoreInfo();
    public String getGameToken();
    public List<ScoreWithId> getRankingScoreList(LGGetSortedScoreModel model, @Nullable Callback<List<ScoreWithId>> callback);
    public List<ScoreWithId> getPrevRankingScoreList(LGGetSortedScoreModel model, @Nullable Callback<List<ScoreWithId>> callback);
    public List<Score> getMyScore(LGGetScoreModel model, @Nullable Callback<List<Score>> callback);
    public Boolean setMyScore(LGSetScoreModel model, @Nullable Callback<Boolean> callback);
    public List<RankingMetaInfo> getRankingMeta(LGTxidModel model, @Nullable Callback<List<RankingMetaInfo>> callback);
    /**
     * Returns void, so by this signature the String result can reach the caller only through the
     * callback.
     */
    public void doVerify(@Nullable Callback<String> callback);
    public List<PresentMeta<Map<String, String>>> getPresentMeta(LGTxidModel model, @Nullable Callback<List<PresentMeta<Map<String, String>>>> callback);
    public Boolean sendPresent(LGSendPresentModel model, @Nullable Callback<Boolean> callback);
    public Boolean acceptPresent(LGAcceptPresentModel model, @Nullable Callback<Boolean> callback);
    public PendingCount getPendingCount(LGTxidModel model, @Nullable Callback<PendingCount> callback);
    public PendingList getPendingList(LGPendingListModel model, @Nullable Callback<PendingList> callback);
    /**
     * Both this and getUserDefaultInfo yield MergeData, so callers handle one result type for
     * either request shape.
     */
    public MergeData getAggregatedInfo(LGAggregateRequest req, @Nullable Callback<MergeData> callback);
    public MergeData getUserDefaultInfo(LGUserDefaultInfoModel model, @Nullable Callback<MergeData> callback);
    public void login(final Context context);
    public void leadLineLogin(final Context context);
    public void loginWithoutView(final Context context, boolean isForce);
    public void deleteAuthInfo(boolean isMain);
    public void pause(Context context, boolean isNotify);
    public void resume(Context context);
    public void dispose();
    public List<LGProductInfoModel> getProductsInfo(List<String> productIds);
    public HttpReqParams getBillingReservationHttpReqParams(LGReserveReqModel model);
    public void doInAppPurchase(final LGInAppBillingModel lgInAppBillingModel);
    /**
     * The parameters match Activity.onActivityResult, so an Activity can pass its arguments
     * straight through. LGCoreActivityResult.from can resolve requestCode, e.g. 65552 to
     * BILLING_REQUEST_CODE_FOR_PURCHASE.
     */
    public void sendBillingResult(int requestCode, int resultCode, Intent data);
    /**
     * From here through getProfiles, calls report to an LGChannelAPIListener instead of a typed
     * Callback, and all except sendMessage also declare a result.
     */
    public Profile getMyProfile(LGChannelAPIListener listener);
    public void setClientInfoToPush(LGPushRegisterModel model);
    public void sendMessage(LGSendMessageModel model, LGChannelAPIListener listener);
    public Users getMyFriends(LGGetFriendsRequestModel model, LGChannelAPIListener listener);
    public Users getMyGameFriends(LGGetFriendsRequestModel model, LGChannelAPIListener listener);
    public Users getProfiles(LGGetProfilesRequestModel model, LGChannelAPIListener listener);
    public void setCacheLifeTimeInterval(long miliTime);
    public void sendNeloLogWithLogLevel(LGNeloModel neloModel);
    /**
     * LGLanCommand keeps separate plain and with-option codes for showing and getting notices,
     * matching the withOption flag on this pair.
     */
    public void showNotice(boolean withOption);
    public void getNotice(boolean withOption);
    public void setNoticeReadConfirm(LGLanReadConfirmModel model);
    public void showBoard(LGLanBoardModel boardModel);
    public void showBoardWithTermId(LGLanBoardModel model);
    public void setLANLanguageCode(String languageCode);
    public void clearCacheAll();
    public void clearExpiredCache();
    public void detectRootingAndGameCheating();
}
