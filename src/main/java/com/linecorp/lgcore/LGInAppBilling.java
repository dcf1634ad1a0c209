/*
 * Wraps the Google Play in-app billing plugin for a game client. A constructor sets the debug
 * flag, derives an internal cp id and starts billing on the UI thread; setupListener later records
 * whether SKU details can be queried. In a purchase, checkAndSetInputBillingModel compares a
 * server reservation with live store details from getProductDetails and, on a match, stores a
 * PurchaseInfo in a static field; doPurchase sends that object to the store, and onActivityResult
 * hands the store's reply to the plugin. checkReservationResult fetches a reservation over HTTP
 * and blocks until the callback sets reservationCheckResult.
 */
package com.linecorp.lgcore;

import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.game.commons.android.Log;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.linecorp.lgcore.enums.LGCoreActivityResult;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.model.LGInAppBillingModel;
import com.linecorp.lgcore.model.LGProductInfoModel;
import com.linecorp.lgcore.model.LGPurchaseReservationModel;
import com.linecorp.lgcore.util.LGHttpCommunicator;
import com.linecorp.lgcore.util.LGResourceUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.annotation.Nullable;

import jp.naver.common.android.billing.BillingConfig;
import jp.naver.common.android.billing.BillingListener;
import jp.naver.common.android.billing.BillingResult;
import jp.naver.common.android.billing.BillingShopApiHandler;
import jp.naver.common.android.billing.InAppBilling;
import jp.naver.common.android.billing.PG;
import jp.naver.common.android.billing.PurchaseInfo;
import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;
import jp.naver.common.android.billing.google.GoogleConfig;
import jp.naver.common.android.billing.google.iab3.IabHelper;
import jp.naver.common.android.billing.google.iab3.IabResult;
import jp.naver.common.android.billing.google.iab3.SkuDetailResult;
import jp.naver.common.android.billing.google.iab3.SkuDetails;

/**
 * Instance fields hold per-object state, but purchaseInfo is static and so is shared by every
 * instance.
 */
public class LGInAppBilling {
    private static final String TAG = "LGInAppBilling";

    /**
     * One Gson instance builds the JSON placed in the purchase parameters and parses the
     * reservation response in checkReservationResult.
     */
    private final Gson gson = new Gson();

    /**
     * Stays false only when phase is "real" and the log level is "none"; it also selects the fail
     * log URL format in setFailLog.
     */
    private boolean isDebugMode = false;

    /**
     * The default only logs an error. The five-argument constructor or setInAppBillingListeners
     * replaces it, and doPurchase passes whatever listener is current at call time.
     */
    private BillingListener billingListener = new BillingListener() {
        @Override
        public void onPurchaseResult(BillingResult result) {
            Log.e(TAG, "data going through default billing listener, you should setup a custom billing listener!");
        }
    };

    /**
     * Compared with the reservation's cpId in checkAndSetInputBillingModel, where a mismatch is
     * only logged.
     */
    private String internalCpId = "";

    /**
     * Written only when checkAndSetInputBillingModel succeeds and read by doPurchase; a failed
     * check leaves any earlier value in place.
     */
    @Nullable
    private static PurchaseInfo purchaseInfo;

    @Nullable // released when IAB setup reports that billing is not available.
    private BillingManagerGooglePlugin googlePlugin;

    /**
     * False until setupListener reports success; while false, getProductDetails returns an empty
     * list.
     */
    private boolean canUseSkuDetails = false;
    /**
     * Reset to 99 by checkAndSetInputBillingModel and set to 91, 0 or 2 by the callback in
     * checkReservationResult.
     */
    private int reservationCheckResult = 99; // default

    private void setFailLog(String billingGWUrl) {
        String sendUrl;

        if (isDebugMode) {
            sendUrl = billingGWUrl + "/register/log";
        } else {
            if (billingGWUrl.startsWith("https://")) {
                sendUrl = billingGWUrl;
            } else if (billingGWUrl.startsWith("http://")) {
                sendUrl = "https://" + billingGWUrl.substring("http://".length());
            } else {
                sendUrl = "https://" + billingGWUrl;
            }
            sendUrl = sendUrl + "/register/log";
        }

        Log.d(TAG, "failLog url:"+sendUrl);

        // Registers the log endpoint with the application context, not the activity.
        InAppBilling.setFailLog(LGResourceUtil.getContext().getApplicationContext(), sendUrl);
    }

    /**
     * Applies the same debug and cp id logic but leaves googlePlugin, the listener, the request
     * code and the shop handler unset. As a result canUseSkuDetails stays false and
     * getProductDetails returns an empty list.
     */
    @SuppressWarnings("unused")
    @Deprecated // using below constructor.
    public LGInAppBilling(String appId, String phase, String logLevel){

        // The match is case-insensitive, and every phase other than "real" turns on debug mode.
        if(phase.equalsIgnoreCase("real")){
            isDebugMode = false;
        } else{ // stage case.
            isDebugMode = true;
        }

        // any log level other than NONE turns on debug mode.
        if(!logLevel.equalsIgnoreCase("none")) {
            Log.d(TAG, "Log level is not NONE, then we set debugmode(" + isDebugMode +".");
            isDebugMode = true;
            Log.d(TAG, "isDebugMode:" + isDebugMode);
        }

        // make internal cpid: drop the first two characters of appId and add "_GG".
        String cpId = appId.substring(2);
        // appId.substring(2) throws if appId has fewer than two characters; for example, "ABcd"
        // yields internalCpId "cd_GG".
        internalCpId = cpId + "_GG";

        Log.d(TAG, "internalCpId:" + internalCpId +", appId:"+appId);

        Log.d(TAG, "check applicationContext:"+LGResourceUtil.getContext().getApplicationContext());

        // setup the debug mode for LG IAP.
        BillingConfig.setDebug(isDebugMode);
        // The debug flag is set before the plugin is created.
        BillingManagerGooglePlugin.create();

        // Needs a current activity from LGResourceUtil, because initBilling runs on its UI thread.
        LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InAppBilling.initBilling(LGResourceUtil.getContext().getApplicationContext());
            }
        });
    }

    // manually setup a fail log and related things.
    public LGInAppBilling(String appId, String phase, String logLevel, BillingListener billingListener, BillingShopApiHandler shopApiHandler) {
        // Phase, log level and cp id are handled as in the deprecated constructor; in addition,
        // this constructor wires up the Google plugin and both handlers.
        if(phase.equalsIgnoreCase("real")){
            isDebugMode = false;
        } else{ // stage case.
            isDebugMode = true;
        }

        // any log level other than NONE turns on debug mode.
        if(!logLevel.equalsIgnoreCase("none")) {
            Log.d(TAG, "Log level is not NONE, then we set debugmode(" + isDebugMode +".");
            isDebugMode = true;
            Log.d(TAG, "isDebugMode:" + isDebugMode);
        }

        // make internal cpid: drop the first two characters of appId and add "_GG".
        String cpId = appId.substring(2);
        internalCpId = cpId + "_GG";

        Log.d(TAG, "internalCpId:" + internalCpId +", appId:"+appId);

        Log.d(TAG, "check applicationContext:"+LGResourceUtil.getContext().getApplicationContext());

        // setup the debug mode for LG IAP.
        BillingConfig.setDebug(isDebugMode);
        BillingManagerGooglePlugin.create();
        // The plugin is read from PG.GOOGLE only after create() has run, and it is kept so that
        // getProductDetails and dispose can use it.
        googlePlugin = (BillingManagerGooglePlugin)PG.GOOGLE.getPlugin();

        // setupListener is a field initializer, so it is already assigned when the constructor
        // body runs. Its outcome decides canUseSkuDetails.
        googlePlugin.setupIAB(LGResourceUtil.getContext().getApplicationContext(), setupListener);

        // Set after setupIAB, so doPurchase uses the caller's listener from now on.
        this.billingListener = billingListener;

        // Set requestCodePurchase because set requestCode on PG.GOOGLE
        GoogleConfig.requestCodePurchase = LGCoreActivityResult.BILLING_REQUEST_CODE_FOR_PURCHASE.getCode();

        // The static request code set just above is the value onActivityResult matches against.
        // The shop handler is registered under "SHOP_GOOGLE", the same shop name doPurchase uses.
        LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InAppBilling.initBilling(LGResourceUtil.getContext().getApplicationContext());
                InAppBilling.setShopServer("SHOP_GOOGLE", shopApiHandler);
            }
        });
    }

    /**
     * Swaps the listener and shop handler at once on the caller's thread, not on the UI thread.
     */
    @SuppressWarnings("unused")
    @Deprecated // using above constructor.
    public void setInAppBillingListeners(BillingListener billingListener, BillingShopApiHandler shopApiHandler) {

        this.billingListener = billingListener;
        InAppBilling.setShopServer("SHOP_GOOGLE", shopApiHandler);
    }

    /**
     * Release resources such as googlePlugin.
     */
    public void dispose() {
        Log.d(TAG, "dispose.");
        // googlePlugin is null after the deprecated constructor or after setUseSkuDetails drops
        // it; only disposeIab is skipped then, and onDestroyContext still runs.
        if (googlePlugin != null) {
            googlePlugin.disposeIab();
        }

        InAppBilling.onDestroyContext();
    }

    // checks the reservation against Google Play and sets up the purchase info; returns a status or error code.
    public int checkAndSetInputBillingModel(
            String mid,
            String gameToken,
            String billingGWUrl,
            String proxyUrl,
            LGInAppBillingModel lgInAppBillingModel) {
        // Checks run in order: reservation status and order id, cpId present, productId, price and
        // currency present, store details found, then currency and price match. The first failure
        // picks the error code.
        Log.d(TAG, "mid:"+mid+", billingGWUrl:"+billingGWUrl+", reservationCheckResult:"+reservationCheckResult);
        // reset reservation check result.
        reservationCheckResult = 99;

        int retCode;
        // Integer.parseInt throws NumberFormatException on a null or non-numeric reservationStatus
        // instead of returning a code.
        if((Integer.parseInt(lgInAppBillingModel.reservationStatus()) == LGCoreStatus.STAT_SUCCESS.getCode()) &&
                !TextUtils.isEmpty(lgInAppBillingModel.reservationOrderId())) {
            if(TextUtils.isEmpty(lgInAppBillingModel.cpId())) {
                Log.d(TAG, "input cpid is null."+lgInAppBillingModel.cpId());
                retCode = LGCoreErrorCode.LGCORE_ERROR_PURCHASE_INVALID_PARAMETER.getCode();
            } else {
                // checks CPID
                Log.e(TAG, "checks CPID:" + lgInAppBillingModel.cpId() +", internalCp:"+internalCpId);
                // A cpId that differs from internalCpId does not stop the purchase; it is only
                // logged.
                if (!internalCpId.equals(lgInAppBillingModel.cpId())) {
                    Log.d(TAG, "invalid cpId:" + lgInAppBillingModel.cpId() +", but skip!");
                }

                // checks mandatory parameters
                if (!TextUtils.isEmpty(lgInAppBillingModel.productId()) &&
                        !TextUtils.isEmpty(lgInAppBillingModel.price()) &&
                        !TextUtils.isEmpty(lgInAppBillingModel.currency())) {

                    // The store is queried for this single product.
                    List<String> inputProductId = new ArrayList<>();
                    inputProductId.add(lgInAppBillingModel.productId());

                    // checks google play - getting information from google play.
                    List<LGProductInfoModel> ggStoreInfo = getProductDetails(inputProductId);
                    // An empty list means SKU details are unusable, the query failed or the SKU is
                    // unknown to the store; all three give CAN_NOT_USE_MARKET.
                    if (ggStoreInfo != null && ggStoreInfo.size() != 0) {

                        // checks currency, price
                        if (lgInAppBillingModel.currency().equals(ggStoreInfo.get(0).currency()) &&
                                lgInAppBillingModel.price().equals(ggStoreInfo.get(0).price())) {

                            // Reached only when the strings match exactly. The store price comes
                            // from getProductDetails, so 1,000,000 micros must arrive as "1" and
                            // 1,500,000 micros as "1.50"; a reservation price of "1.00" or "1.5"
                            // is refused.
                            setFailLog(billingGWUrl);

                            // Stored in the static field for the later doPurchase call.
                            purchaseInfo = setInputBillingModel(mid, gameToken, billingGWUrl, proxyUrl,
                                    ggStoreInfo.get(0), lgInAppBillingModel);

                            Log.i(TAG, "[purchaseInfo] :" + purchaseInfo.toString());
                            retCode = LGCoreStatus.STAT_SUCCESS.getCode();
                        } else {
                            Log.d(TAG, "billing reservation information is not same with google play information. gg info:" + ggStoreInfo.get(0).toString());
                            retCode = LGCoreErrorCode.LGCORE_ERROR_PURCHASE_RESERVATION_REFUSAL.getCode();
                        }
                    } else {
                        Log.d(TAG, "ggStoreInfo:" + ggStoreInfo);
                        retCode = LGCoreErrorCode.LGCORE_ERROR_PURCHASE_CAN_NOT_USE_MARKET.getCode();
                    }

                } else {
                    Log.d(TAG, "productId/price is null. getProductId:" + lgInAppBillingModel.productId() +
                            ", getPrice:" + lgInAppBillingModel.price() + ", getCurrency:" + lgInAppBillingModel.currency());
                    retCode = LGCoreErrorCode.LGCORE_ERROR_PURCHASE_INVALID_PARAMETER.getCode();
                }
            }
        } else {
            Log.d(TAG, "billing reservation fail:"+lgInAppBillingModel.reservationStatus());
            retCode = LGCoreErrorCode.LGCORE_ERROR_PURCHASE_RESERVATION_FAIL.getCode();
        }

        return retCode;
    }

    /**
     * The user hash carries the mid. The locale comes from LGCoreConstants rather than the device
     * default, and every purchase is marked consumable.
     */
    private PurchaseInfo getBasicPurchaseInfo(PG pg, String userId, String productId) {
        Log.d(TAG, "userId:"+userId+", productId:"+productId);
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.userHash = userId;
        purchaseInfo.productId = productId;
        purchaseInfo.pg = pg;
        Log.i(TAG, "check languageCode:"+LGCoreConstants.languageCode+", countryCode:"+LGCoreConstants.countryCode);
        Log.i(TAG, "check default locale:"+Locale.getDefault().toString());
        purchaseInfo.locale = new Locale(LGCoreConstants.languageCode, LGCoreConstants.countryCode);
        Log.i(TAG, "set locale:"+purchaseInfo.locale.toString());
        purchaseInfo.consumable = true;
        return purchaseInfo;
    }

    // reservation main submit.
    private PurchaseInfo setInputBillingModel(
            String mid,
            String gameToken,
            String billingGWUrl,
            String proxyUrl,
            LGProductInfoModel ggStoreInfo, // google play store information.
            LGInAppBillingModel lgInAppBillingModel) {
        // The API params carry the reservation ids, both URLs, the game token and the store
        // product as JSON. returnParam holds the whole reservation model as JSON.
        PurchaseInfo purchaseInfo = getBasicPurchaseInfo(PG.GOOGLE, mid, lgInAppBillingModel.productId());

        // checks price info.
        // price info from lg game server.
        Log.d(TAG, "check input Currency("+lgInAppBillingModel.currency()+")!");
        Log.d(TAG, "check Price("+lgInAppBillingModel.price()+")!");

        // update request information.
        purchaseInfo.addApiParam("reservationOrderId", lgInAppBillingModel.reservationOrderId());
        purchaseInfo.addApiParam("reservationStatus", lgInAppBillingModel.reservationStatus());
        purchaseInfo.addApiParam("billingGWUrl", billingGWUrl);
        purchaseInfo.addApiParam("proxyUrl", proxyUrl);
        purchaseInfo.addApiParam("billingGameToken", gameToken);
        purchaseInfo.addApiParam("googleProductInfo", gson.toJson(ggStoreInfo));
        purchaseInfo.returnParam = gson.toJson(lgInAppBillingModel);
        return purchaseInfo;
    }

    // purchaseInfo must be set beforehand by checkAndSetInputBillingModel().
    public void doPurchase() {

        Log.d(TAG, "[doPurchase] start");
        // Not checked before use: purchaseInfo can be null, or left over from an earlier
        // successful check.
        Log.i(TAG, "[doPurchase][purchaseInfo]:"+(purchaseInfo!=null?purchaseInfo.toString():" is null."));
        // Uses the current activity, the current listener and the "SHOP_GOOGLE" shop registered by
        // the constructor.
        InAppBilling.purchaseItem(LGResourceUtil.getActivity(), billingListener, "SHOP_GOOGLE", purchaseInfo);
        Log.d(TAG, "[doPurchase] end");
    }

    // forwards purchase results to the Google billing plugin.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i(TAG, "[onActivityResult] - purchase is done. requestCode:" + requestCode+", resultCode:"+resultCode+", data:"+data);

        // Other request codes are ignored. The plugin is read from PG.GOOGLE rather than from the
        // googlePlugin field, so forwarding still works after setUseSkuDetails has cleared the
        // field.
        if (requestCode == GoogleConfig.requestCodePurchase) {
            /* code to handle Activity result */
            BillingManagerGooglePlugin plugin = (BillingManagerGooglePlugin) PG.GOOGLE.getPlugin();
            plugin.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean canUseSkuDetails() {
        Log.d(TAG, "canUseSkuDetails:"+canUseSkuDetails);

        return canUseSkuDetails;
    }

    /**
     * Called by setupListener. Only failure codes 3 and 5 drop googlePlugin; any other failure
     * keeps it, so dispose still releases it.
     */
    public void setUseSkuDetails(boolean canUse, int result) {

        Log.d(TAG, "setUseSkuDetails:"+canUse);
        Log.d(TAG, "previous value - useSkuDetails:"+canUseSkuDetails);

        canUseSkuDetails = canUse;

        if (!canUseSkuDetails) {
            if (result == 3 || result == 5) { // billing unavailable or developer error.
                Log.i(TAG, "googlePluginIn is not available.");
                googlePlugin = null;
            }
        }
    }

    /**
     * Never returns null; a disabled, failed or empty query gives an empty list. productIds must
     * be an ArrayList because of the cast.
     */
    public List<LGProductInfoModel> getProductDetails(List<String> productIds) {
        List<LGProductInfoModel> retModel = new ArrayList<>();

        if(canUseSkuDetails) {
            SkuDetailResult result = googlePlugin.getSkuDetails((ArrayList)productIds);
            if(result.isSuccess()) {
                Log.d(TAG, "isSuccess! result:" + result.toString());
                ArrayList<SkuDetails> skuDetails = result.getSkuDetailList();
                if (skuDetails.isEmpty()) {
                    Log.e(TAG, "skuDetails is empty. Please check your registration for GooglePlay");
                }
                for (SkuDetails detail : skuDetails) {
                    Log.d(TAG, "detail:" + detail.toString());
                    double priceAmount = 0;
                    // Micros are millionths of a unit; for example, 1,990,000 micros gives 1.99,
                    // and 0 stays 0.0.
                    if (detail.getPriceAmountMicros() != 0) { // micros to currency units.
                        priceAmount = detail.getPriceAmountMicros() / 1000000.0;
                    }

                    // Keeps two decimals and truncates rather than rounds.
                    DecimalFormat threeDecimalPoint = new DecimalFormat("0.00");
                    threeDecimalPoint.setRoundingMode(RoundingMode.DOWN); // input 0.999 -> output 0.99
                    String convertedPrice = threeDecimalPoint.format(priceAmount);
                    Log.d(TAG, "cut:"+convertedPrice);

                    // apply detect ".00" but not ".0".
                    if(convertedPrice.endsWith(".00")) {
                        convertedPrice = convertedPrice.substring(0, convertedPrice.length() - ".00".length());
                    }

                    Log.d(TAG, "convertedPrice:"+convertedPrice);

                    // productId, currency, converted price, formatted store price.
                    retModel.add(LGProductInfoModel.create(detail.getSku(),
                            detail.getPriceCurrencyCode(),
                            convertedPrice,
                            detail.getPrice())
                    );
                }
            } else {
                Log.e(TAG, "getSkuDetail fail. result:" + result.toString());
            }
        }

        return retModel;
    }

    // http/GET - get reservation information and then compare between input and information's google market item.
    public int checkReservationResult(String proxyUrl, String gameToken, String reservationOrderId, LGProductInfoModel lgProductInfo) {
        // Both timeouts are 30 seconds.
        LGHttpCommunicator network = new LGHttpCommunicator();
        network.setConnectionTimeout(30000);
        network.setReadTimeout(30000);

        Map<String, String> params = new HashMap<>();

        // ImmutableMap.of throws NullPointerException on a null value, so the game token, app id
        // and device UUID must be non-null.
        Map<String, String> headers = ImmutableMap.of(
                "Content-Type", "application/x-www-form-urlencoded",
                "X-LGApp-GameToken", gameToken,
                "X-Linegame-AppId", LGCore.getInstance().getAppId(),
                "X-Linegame-DeviceId", LGCore.getInstance().getCommonDeviceUUID()
        );

        Log.d(TAG, "checks. headers:" + headers.keySet());

        // The order id is appended as is, without encoding.
        String sendUrl = proxyUrl + "/BGW/purchase/" + reservationOrderId;
        Log.d(TAG, "checks. url:" + sendUrl);

        // A semaphore with one permit, taken at once by tryAcquire, makes the later acquire() wait
        // until the callback calls release().
        final Semaphore ensure_with_check_result = new Semaphore(1);
        ensure_with_check_result.tryAcquire();

        network.sendRequestAsyncGet(sendUrl, true, params, headers,
                new LGHttpCommunicator.Listener() {
                    @Override
                    public void onResultServer(String content, int code, Exception e) {
                        Log.d(TAG, "checks. code:" + code);

                        // An empty body or any status other than 200 or 201 gives 91 without
                        // parsing.
                        if (TextUtils.isEmpty(content) ||
                                (!(code == 200 || code == 201))) {
                            Log.i(TAG, "assume reservation check network error!");
                            reservationCheckResult = 91;
                        } else {
                            Log.i(TAG, "googleProduct:" + lgProductInfo.toString());
                            Log.i(TAG, "content:" + content);

                            // getting from reservation information.
                            LGPurchaseReservationModel lgPurchaseReservationModel = gson.fromJson(content, LGPurchaseReservationModel.typeToken());

                            // 0 stands unless the comparison below sets 2.
                            reservationCheckResult = 0; // default

                            String receivedPrice = lgPurchaseReservationModel.price();
                            if(TextUtils.isEmpty(receivedPrice)) {
                                Log.i(TAG, "receivedPrice is empty. receivedPrice:"+receivedPrice);
                                // An empty price falls back to "0.0", which parses as zero and so
                                // ends in result 2.
                                receivedPrice = "0.0";
                            }

                            // Strips a trailing ".0" or ".00", so "120.00" becomes "120" while
                            // "1.50" stays as it is.
                            if(receivedPrice.endsWith(".0") || receivedPrice.endsWith(".00")) {
                                receivedPrice = receivedPrice.substring(0, receivedPrice.indexOf("."));
                                Log.i(TAG, "receivedPrice:"+receivedPrice);
                            }

                            String googleProductInfoPrice = lgProductInfo.price();

                            if(TextUtils.isEmpty(googleProductInfoPrice)) {
                                googleProductInfoPrice = "0.0";
                            }

                            double receivedPriceDouble = 0.0;
                            double googlePriceDouble = 0.0;
                            // If receivedPrice fails to parse, googlePriceDouble is never parsed;
                            // the value that failed, and any not reached, stay 0.0 and lead to
                            // result 2.
                            try {
                                receivedPriceDouble = Double.parseDouble(receivedPrice);
                                googlePriceDouble = Double.parseDouble(googleProductInfoPrice);
                            } catch (Exception ex) {
                                Log.e(TAG, "invalid price type!");
                            }

                            // Prices are compared as numbers, so "1.5" and "1.50" match. A zero
                            // price or any difference in price, currency or productId sets 2.
                            if ((receivedPriceDouble == 0.0) ||
                                    (googlePriceDouble == 0.0) ||
                                    receivedPriceDouble != googlePriceDouble ||
                                    !lgPurchaseReservationModel.currency().equals(lgProductInfo.currency()) ||
                                    !lgPurchaseReservationModel.productId().equals(lgProductInfo.productId())
                            ) {
                                Log.i(TAG, "different reservation information!");
                                reservationCheckResult = 2;
                            }
                        }

                        // Released only after reservationCheckResult is written, so the waiting
                        // thread reads the final value.
                        ensure_with_check_result.release();
                        Log.i(TAG, "reservation check end.");
                    }
                }
        );

        try {
            Log.d(TAG, "Changed semaphore (lock)[step2].");
            // Blocks the calling thread until the callback runs. If interrupted, the method
            // returns whatever reservationCheckResult holds at that moment.
            ensure_with_check_result.acquire();
        } catch (InterruptedException e) {
            Log.e(TAG, "semaphore (ensuring login data processing thread safety) interrupted.", e);
        }

        Log.i(TAG, "CHECK reservationCheckResult:"+reservationCheckResult);

        return reservationCheckResult;
    }

    // marks whether SkuDetails can be used once IAB setup finishes.
    public IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {

            if (result.isSuccess()) {
                Log.i(TAG, "Can use SkuDetails. result:" + result.toString());
                setUseSkuDetails(true, result.getResponse());
            } else {
                Log.i(TAG, "Can not use SkuDetails. result:" + result.getResponse() + ", " + result.getMessage());
                setUseSkuDetails(false, result.getResponse());
             }
        }
    };
}
