/*
 * Carries one named custom event with its JSON parameters over the event bus.
 */
package com.linecorp.common.android.growthy;

import org.json.JSONException;
import org.json.JSONObject;

final class GrowthyCustomEvent extends GrowthyEvent {

	private String mName = null;
	private JSONObject mParams = null;

	public GrowthyCustomEvent(String name, JSONObject params) {
		mName = name;
		mParams = params;
	}

	public String getName() {
		return mName;
	}

	public JSONObject getParams() {
		return mParams;
	}

	/**
	 * JSONObject.put with a null value removes the key, so a null name or params leaves that key
	 * out.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("eventName", mName);
		body.put("params", mParams);
		return body;
	}
}
