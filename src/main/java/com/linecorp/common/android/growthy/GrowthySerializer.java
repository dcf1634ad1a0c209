/*
 * Turns an offline event into one tab-separated line of event name, timestamp and body text, logs
 * it, and returns what Encrypt.getEncrypt produces from that line with the key given at
 * construction.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.game.commons.android.Log;

class GrowthySerializer {
    private static final String TAG = GrowthySerializer.class.getName();
    private String mKey;

    GrowthySerializer(String key) {
        mKey = key;
    }

    public String serialize(GrowthyOfflineIndex idx) {
        Log.d(TAG, "serialize");
        StringBuilder sb = new StringBuilder();
        sb.append(idx.eventName);
        sb.append('\t');
        sb.append(idx.timestamp);
        sb.append('\t');
        sb.append(idx.body.toString());
        Log.d(TAG, "payload:\n"+sb.toString());
        return Encrypt.getEncrypt(mKey, sb.toString());
    }

}
