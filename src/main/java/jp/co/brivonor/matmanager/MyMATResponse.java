/*
 * Implements the MATResponse callback by logging each result's JSON under one tag, at debug level
 * on success and at error level on failure, with no further handling.
 */
package jp.co.brivonor.matmanager;

import android.util.Log;

import com.mobileapptracker.MATResponse;

import org.json.JSONObject;

/**
 * Logs the attribution SDK's answers.
 */
public class MyMATResponse implements MATResponse {
    private static final String TAG = "MyMATResponse";

    @Override
    public void didSucceedWithData(JSONObject data) {
        Log.d(TAG, "didSucceedWithData: " + data);
    }

    @Override
    public void didFailWithError(JSONObject error) {
        Log.e(TAG, "didFailWithError: " + error);
    }
}
