/*
 * Reports sessions, named events and yen purchases to the tracking library from a Unity game. init
 * builds the tracker from the current Unity activity's application context and registers a
 * MyMATResponse on the shared instance. It must run first, because mobileAppTracker stays null
 * until then and every measure method dereferences it.
 */
package jp.co.brivonor.matmanager;

import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MobileAppTracker;
import com.unity3d.player.UnityPlayer;

public class MatManager {
    public MobileAppTracker mobileAppTracker = null;

	/**
	 * MobileAppTracker初期化
	 * @param advertiserId
	 * @param conversionKey
	 */
	public void init(String advertiserId, String conversionKey) {
		mobileAppTracker = MobileAppTracker.init(UnityPlayer.currentActivity.getApplicationContext(), advertiserId, conversionKey);
	    MyMATResponse myMATResponse = new MyMATResponse();       
	    MobileAppTracker.getInstance().setMATResponse(myMATResponse);
    }
	
	/**
	 * MATセッション計測
	 */
	public void measureSession() {
		// Referral sources come from the current activity and are set before each session is
		// measured.
		mobileAppTracker.setReferralSources(UnityPlayer.currentActivity);
   		mobileAppTracker.measureSession();
	}

	/**
	 * イベント計測
	 * @param eventName
	 */
    public void measureEvent(String eventName) {
		mobileAppTracker.measureEvent(eventName);
    }

    /**
     * 購入イベント計測
     * @param revenueAmount 通貨額
     */
    public void measureEventPurchase(int revenueAmount) {
    	mobileAppTracker.measureEvent((new MATEvent("purchase")).withRevenue(revenueAmount).withCurrencyCode("JPY"));
    }
}
