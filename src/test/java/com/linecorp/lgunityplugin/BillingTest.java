/*
 * Drives purchases through the activity's call_native entry, as Unity would. The store plugin
 * holds the products put in setUp and leaves a purchase unpaid unless payNextPurchase comes first.
 * Results arrive as JSON answers, found by service id or as onInAppBillingResult. One test lists
 * products and one buys without a login. The third logs in, reserves an order at the
 * StandInServer's /BGW/reserve path, and runs the unpaid, paid and unknown-product cases.
 */
package com.linecorp.lgunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreStatus;

import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;
import jp.naver.common.android.billing.google.GoogleConfig;
import jp.naver.common.android.billing.google.iab3.SkuDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.GameOnDevice;
import standin.Operator;
import standin.Unity;

/**
 * In-app billing through the activity and LGInAppBilling, against the stand-in store (unpaid)
 * and the stand-in server's reservation paths.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest extends GameOnDevice {
    @Before
    public void setUp() throws Exception {
        // Only gem_100 and gem_500 exist in the store; any other product id is unknown to it.
        BillingManagerGooglePlugin.instance().putProduct(new SkuDetails("gem_100", "JPY", "¥120", 120000000L));
        BillingManagerGooglePlugin.instance().putProduct(new SkuDetails("gem_500", "JPY", "¥480", 480000000L));
        Unity.call(activity, "init", INIT, 1500);
    }

    @Test
    public void productsInfoListsOnlyKnownProducts() throws Exception {
        // products is a JSON array written as a string inside the request. Of its three ids only
        // two are known, so RstMsg lists two entries, in the order asked.
        JSONObject answer = Unity.find(Unity.call(activity, "getProductsInfo",
                "{\"products\":\"[\\\"gem_100\\\",\\\"no_such\\\",\\\"gem_500\\\"]\"}", 800), "getProductsInfo");
        JSONArray products = answer.getJSONArray("RstMsg");
        assertEquals(2, products.length());
        assertEquals("gem_100", products.getJSONObject(0).getString("productId"));
        assertEquals("JPY", products.getJSONObject(1).getString("currency"));
        // An empty product list is answered with STAT_FAILURE rather than with an empty RstMsg
        // array.
        JSONObject none = Unity.find(Unity.call(activity, "getProductsInfo", "{\"products\":\"[]\"}", 500), "getProductsInfo");
        assertEquals(LGCoreStatus.STAT_FAILURE.getCode().intValue(), none.getInt("status"));
    }

    @Test
    public void purchaseWithoutLoginReachesTheListenerAsFailure() throws Exception {
        // Without a login the purchase fails, and the failure still arrives as
        // onInAppBillingResult with the billing command.
        List<JSONObject> answers = Unity.call(activity, "doInAppPurchase",
                "{\"txid\":\"t1\",\"cpId\":\"cp\",\"productId\":\"gem_100\",\"currency\":\"JPY\",\"price\":\"120\","
                        + "\"reservationOrderId\":\"1\",\"reservationStatus\":\"0\",\"isVirtualPurchase\":false}", 1000);
        JSONObject result = Unity.find(answers, "onInAppBillingResult");
        assertNotNull(answers.toString(), result);
        assertEquals(LGCoreCommand.CMD_BILLING.getCode().intValue(), result.getInt("command"));
        assertEquals(LGCoreStatus.STAT_FAILURE.getCode().intValue(), result.getInt("status"));
    }

    @Test
    public void purchaseAfterTheLoginIsCheckedWithTheReservationAndLeftUnpaid() throws Exception {
        Unity.call(activity, "addListener", "{}", 300);
        // Logs in and verifies before any billing call. The answers(1000) after it takes up the
        // answers the login leaves.
        Unity.verify(activity, Unity.login(activity, true));
        Unity.answers(1000);
        JSONObject reservation = Unity.find(Unity.call(activity, "getBillingReservationHttpReqParams",
                "{\"productId\":\"gem_100\",\"currency\":\"JPY\",\"price\":\"120\",\"shopOrderId\":\"shop-1\",\"modelType\":0}", 500),
                "getBillingReservationHttpReqParams").getJSONObject("RstMsg");
        // The game's server reserves the order at the billing server, as the reservation's entity tells.
        String orderId = new JSONObject(Operator.post("/BGW/reserve", reservation.getString("entity")))
                .getJSONObject("data").getString("orderId");
        // The template leaves productId and price as %s. cpId and the reserved orderId are fixed,
        // so every purchase below refers to the same reservation.
        String purchase = "{\"txid\":\"t2\",\"cpId\":\"AKI_GG\",\"productId\":\"%s\",\"currency\":\"JPY\",\"price\":\"%s\","
                + "\"reservationOrderId\":\"" + orderId + "\",\"reservationStatus\":\"0\",\"isVirtualPurchase\":false}";
        // Request ids 2, 3 and 4 keep the three purchases apart.
        activity.call_native(Unity.request("doInAppPurchase", 2, String.format(purchase, "gem_100", "120")));
        JSONObject unpaid = Unity.await("onInAppBillingResult", 10000);
        assertEquals(LGCoreStatus.STAT_FAILURE.getCode().intValue(), unpaid.getInt("status"));
        assertEquals("the reservation checked out and the store left it unpaid: " + unpaid,
                BillingManagerGooglePlugin.ERROR_NOT_PAID, unpaid.getJSONObject("RstMsg").getInt("code"));
        // A cancelled activity result with no purchase pending must produce no further
        // onInAppBillingResult within 500 ms.
        controller.get().onActivityResult(GoogleConfig.requestCodePurchase, Activity.RESULT_CANCELED, null);
        assertNull("no purchase pending, nothing more is reported", Unity.await("onInAppBillingResult", 500));
        // Only the next purchase is paid, so this one succeeds where the first stayed unpaid.
        BillingManagerGooglePlugin.instance().payNextPurchase();
        activity.call_native(Unity.request("doInAppPurchase", 3, String.format(purchase, "gem_100", "120")));
        assertEquals(LGCoreStatus.STAT_SUCCESS.getCode().intValue(), Unity.await("onInAppBillingResult", 10000).getInt("status"));
        // gem_999 was never put in the store, so the purchase ends with
        // LGCORE_ERROR_PURCHASE_CAN_NOT_USE_MARKET.
        activity.call_native(Unity.request("doInAppPurchase", 4, String.format(purchase, "gem_999", "1")));
        assertEquals(LGCoreErrorCode.LGCORE_ERROR_PURCHASE_CAN_NOT_USE_MARKET.getCode().intValue(),
                Unity.await("onInAppBillingResult", 5000).getJSONObject("RstMsg").getInt("code"));
    }
}
