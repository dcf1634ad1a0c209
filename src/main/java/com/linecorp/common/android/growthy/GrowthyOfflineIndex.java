/*
 * One analytics record holding an event name, a JSON body and its creation time in epoch
 * milliseconds.
 */
package com.linecorp.common.android.growthy;

import java.io.Serializable;

import org.json.JSONObject;

class GrowthyOfflineIndex implements Serializable {

    public String eventName;
    public JSONObject body;
    public long timestamp;

    GrowthyOfflineIndex(String _eventName, JSONObject _body) {
        this.eventName = _eventName;
        this.body = _body;
        this.timestamp = System.currentTimeMillis();
    }
}
