// Stand-in for the ad-attribution SDK's tracker (an ad service, not rebuilt). It sends nothing:
// each measurement is answered at once to the response callback with what was measured, or as a
// failure before init.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAppTracker {
    private static MobileAppTracker instance;

    private final String advertiserId;
    private MATResponse response;
    private String referrer;

    private MobileAppTracker(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    /**
     * This stub ignores the context and the conversion key. Each call replaces the instance with a
     * new one that has no response callback and no referrer set.
     */
    public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker(advertiserId);
        return instance;
    }

    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    public void setMATResponse(MATResponse response) {
        this.response = response;
    }

    public void setReferralSources(Activity activity) {
        referrer = activity.getCallingPackage();
    }

    public void measureSession() {
        answer("session", null);
    }

    /**
     * A bare event name is answered without revenue or currency code fields.
     */
    public void measureEvent(String eventName) {
        answer(eventName, null);
    }

    public void measureEvent(MATEvent event) {
        answer(event.name, event);
    }

    private void answer(String action, MATEvent event) {
        if (response == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("advertiserId", advertiserId);
            data.put("action", action);
            data.put("referrer", referrer == null ? "" : referrer);
            if (event != null) {
                data.put("revenue", event.revenue);
                data.put("currencyCode", event.currencyCode);
            }
            response.didSucceedWithData(data);
        } catch (JSONException e) {
            response.didFailWithError(new JSONObject());
        }
    }
}
