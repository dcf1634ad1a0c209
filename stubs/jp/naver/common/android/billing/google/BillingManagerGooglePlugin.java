// Stand-in for the billing library's store plug-in (a billing service, not rebuilt). It answers
// unpaid: a purchase ends as not paid, through handleActivityResult as the store's screen would
// end, unless a test's own call to payNextPurchase() said the user pays. The products it knows
// are the ones it was given with putProduct().
package jp.naver.common.android.billing.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.naver.common.android.billing.BillingError;
import jp.naver.common.android.billing.BillingListener;
import jp.naver.common.android.billing.BillingResult;
import jp.naver.common.android.billing.PurchaseInfo;
import jp.naver.common.android.billing.ReservationResult;
import jp.naver.common.android.billing.google.iab3.IabHelper;
import jp.naver.common.android.billing.google.iab3.IabResult;
import jp.naver.common.android.billing.google.iab3.SkuDetailResult;
import jp.naver.common.android.billing.google.iab3.SkuDetails;

public class BillingManagerGooglePlugin {
    public static final int ERROR_NOT_PAID = 1;
    private static final BillingManagerGooglePlugin INSTANCE = new BillingManagerGooglePlugin();

    private final Map<String, SkuDetails> products = new ConcurrentHashMap<String, SkuDetails>();
    private volatile boolean payNext;
    private BillingListener pendingListener;
    private PurchaseInfo pendingInfo;
    private ReservationResult pendingReservation;

    public static void create() {
    }

    public static BillingManagerGooglePlugin instance() {
        return INSTANCE;
    }

    /** A product the store sells. */
    public void putProduct(SkuDetails details) {
        products.put(details.getSku(), details);
    }

    /** The user pays for the next purchase; for a test's own call only. */
    public void payNextPurchase() {
        payNext = true;
    }

    public void setupIAB(Context context, IabHelper.OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public SkuDetailResult getSkuDetails(ArrayList<String> skus) {
        ArrayList<SkuDetails> found = new ArrayList<SkuDetails>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                found.add(products.get(sku));
            }
        }
        return new SkuDetailResult(new IabResult(0, "OK"), found);
    }

    public void disposeIab() {
    }

    /** The store's screen: it ends at once, paid only when a test asked for it. */
    public void purchase(Activity activity, BillingListener listener, PurchaseInfo info, ReservationResult reserved) {
        synchronized (this) {
            pendingListener = listener;
            pendingInfo = info;
            pendingReservation = reserved;
        }
        boolean paid = payNext;
        payNext = false;
        handleActivityResult(GoogleConfig.requestCodePurchase, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        BillingListener listener;
        PurchaseInfo info;
        ReservationResult reserved;
        synchronized (this) {
            listener = pendingListener;
            info = pendingInfo;
            reserved = pendingReservation;
            pendingListener = null;
        }
        if (listener == null || requestCode != GoogleConfig.requestCodePurchase) {
            return;
        }
        BillingResult result = new BillingResult();
        result.productId = info.productId;
        result.orderId = reserved.nhnOrderId;
        result.returnParam = info.returnParam;
        result.result = resultCode == Activity.RESULT_OK;
        if (!result.result) {
            result.error = new BillingError(ERROR_NOT_PAID, "purchase not paid");
        }
        listener.onPurchaseResult(result);
    }
}
