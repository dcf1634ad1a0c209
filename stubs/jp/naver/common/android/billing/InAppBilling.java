// Stand-in for the billing library's entry (a billing service, not rebuilt). A purchase is
// reserved through the shop's handler, then goes to the store, which answers unpaid (see
// BillingManagerGooglePlugin); the listener hears the result.
package jp.naver.common.android.billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;

public final class InAppBilling {
    public static final int ERROR_RESERVATION = 2;

    private static final Map<String, BillingShopApiHandler> shops = new HashMap<String, BillingShopApiHandler>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static String failLogUrl;

    private InAppBilling() {
    }

    public static void initBilling(Context context) {
    }

    public static void setShopServer(String shop, BillingShopApiHandler handler) {
        synchronized (shops) {
            shops.put(shop, handler);
        }
    }

    public static void setFailLog(Context context, String url) {
        failLogUrl = url;
    }

    public static void onDestroyContext() {
        synchronized (shops) {
            shops.clear();
        }
    }

    public static void purchaseItem(final Activity activity, final BillingListener listener, final String shop,
            final PurchaseInfo info) {
        final BillingShopApiHandler handler;
        synchronized (shops) {
            handler = shops.get(shop);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ReservationResult reserved = handler == null ? null : handler.reservePurchase(info);
                if (reserved == null || reserved.status == null || reserved.status != 0) {
                    BillingResult failed = new BillingResult();
                    failed.productId = info.productId;
                    failed.error = new BillingError(ERROR_RESERVATION,
                            "reservation refused: " + (reserved == null ? "no shop" : reserved.status));
                    listener.onPurchaseResult(failed);
                    return;
                }
                BillingManagerGooglePlugin.instance().purchase(activity, listener, info, reserved);
            }
        });
    }
}
