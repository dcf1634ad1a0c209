/*
 * Response body that sendMessageToNative fills in and serializes with Gson. result holds a status
 * code, and error and data hold JSON objects; both start as null.
 */
package com.linecorp.lgapi.model;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class LGAPIResModel {

    /**
     * Stays 0 until setResult is called.
     */
    private int result;

    @Nullable
    private JSONObject error;

    @Nullable
    private JSONObject data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Nullable
    public JSONObject getError() {
        return error;
    }

    public void setError(JSONObject error) {
        this.error = error;
    }

    @Nullable
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

}
