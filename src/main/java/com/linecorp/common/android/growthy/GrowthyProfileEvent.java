/*
 * Carries a profile JSON object and the is_update flag given to the constructor; both are set once
 * there and only read afterwards.
 */
package com.linecorp.common.android.growthy;

import org.json.JSONObject;

final class GrowthyProfileEvent extends GrowthyEvent {

    private JSONObject mProfile;
    private boolean mIsUpdate;

    public GrowthyProfileEvent(JSONObject profile, boolean is_update) {
        mProfile = profile;
        mIsUpdate = is_update;
    }

    public JSONObject getProfile() {
        return mProfile;
    }

    public boolean isUpdate() {
        return mIsUpdate;
    }
}
