package com.linecorp.lgunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.enums.LGCoreStatus;

import jp.naver.common.android.billing.BillingListener;
import jp.naver.common.android.billing.BillingResult;
import jp.naver.common.android.billing.PG;
import jp.naver.common.android.billing.PurchaseInfo;
import jp.naver.common.android.billing.ReservationResult;
import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;
import jp.naver.common.android.billing.google.GoogleConfig;
import jp.naver.common.android.billing.google.iab3.SkuDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Device;
import standin.StandInServer;
import standin.Unity;

/**
 * In-app billing through the activity and LGInAppBilling, against the stand-in store (unpaid)
 * and the stand-in server's reservation paths.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private StandInServer standIn;
    private ActivityController<LGCSDKUnityPluginActivity> controller;
    private LGCSDKUnityPluginActivity activity;

    @Before
    public void setUp() throws Exception {
        standIn = StandInServer.start(StandInServer.DEFAULT_PORT);
        Device.installed();
        BillingManagerGooglePlugin.instance().putProduct(new SkuDetails("gem_100", "JPY", "¥120", 120000000L));
        BillingManagerGooglePlugin.instance().putProduct(new SkuDetails("gem_500", "JPY", "¥480", 480000000L));
        controller = Robolectric.buildActivity(LGCSDKUnityPluginActivity.class).setup();
        activity = controller.get();
        Unity.call(activity, "init", "{\"appId\":\"LGAKI\",\"configKey\":\"k\",\"connectionTimeout\":\"10000\",\"gcmProjectNumber\":\"0\"}", 1500);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void productsInfoListsOnlyKnownProducts() throws Exception {
        JSONObject answer = Unity.find(Unity.call(activity, "getProductsInfo",
                "{\"products\":\"[\\\"gem_100\\\",\\\"no_such\\\",\\\"gem_500\\\"]\"}", 800), "getProductsInfo");
        JSONArray products = answer.getJSONArray("RstMsg");
        assertEquals(2, products.length());
        assertEquals("gem_100", products.getJSONObject(0).getString("productId"));
        assertEquals("JPY", products.getJSONObject(1).getString("currency"));
        JSONObject none = Unity.find(Unity.call(activity, "getProductsInfo", "{\"products\":\"[]\"}", 500), "getProductsInfo");
        assertEquals(LGCoreStatus.STAT_FAILURE.getCode().intValue(), none.getInt("status"));
    }

    @Test
    public void purchaseWithoutLoginReachesTheListenerAsFailure() throws Exception {
        List<JSONObject> answers = Unity.call(activity, "doInAppPurchase",
                "{\"txid\":\"t1\",\"cpId\":\"cp\",\"productId\":\"gem_100\",\"currency\":\"JPY\",\"price\":\"120\","
                        + "\"reservationOrderId\":\"1\",\"reservationStatus\":\"0\",\"isVirtualPurchase\":false}", 1000);
        JSONObject result = Unity.find(answers, "onInAppBillingResult");
        assertNotNull(answers.toString(), result);
        assertEquals(LGCoreCommand.CMD_BILLING.getCode().intValue(), result.getInt("command"));
        assertEquals(LGCoreStatus.STAT_FAILURE.getCode().intValue(), result.getInt("status"));
    }

    @Test
    public void storeAnswersUnpaidThroughTheActivityResult() throws Exception {
        final BlockingQueue<BillingResult> results = new ArrayBlockingQueue<BillingResult>(2);
        PurchaseInfo info = new PurchaseInfo();
        info.productId = "gem_100";
        info.pg = PG.GOOGLE;
        ReservationResult reserved = new ReservationResult();
        reserved.status = 0;
        reserved.nhnOrderId = "7";
        BillingManagerGooglePlugin store = (BillingManagerGooglePlugin) PG.GOOGLE.getPlugin();
        BillingListener listener = new BillingListener() {
            @Override
            public void onPurchaseResult(BillingResult result) {
                results.add(result);
            }
        };
        store.purchase(activity, listener, info, reserved);
        BillingResult unpaid = results.poll(5, TimeUnit.SECONDS);
        assertEquals(false, unpaid.result);
        assertEquals(Integer.valueOf(BillingManagerGooglePlugin.ERROR_NOT_PAID), unpaid.error.status);
        // The activity's result is handed to the store through LGCore.sendBillingResult.
        store.payNextPurchase();
        store.purchase(activity, listener, info, reserved);
        assertEquals(true, results.poll(5, TimeUnit.SECONDS).result);
        controller.get().onActivityResult(GoogleConfig.requestCodePurchase, Activity.RESULT_CANCELED, null);
        assertEquals("no purchase pending, nothing more is reported", null, results.poll(500, TimeUnit.MILLISECONDS));
    }
}
