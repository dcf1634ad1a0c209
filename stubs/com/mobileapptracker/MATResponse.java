// Stand-in for the ad-attribution SDK's response callback (an ad service, not rebuilt).
package com.mobileapptracker;

import org.json.JSONObject;

public interface MATResponse {
    void didSucceedWithData(JSONObject data);

    void didFailWithError(JSONObject error);
}
