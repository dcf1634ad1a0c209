/*
 * Bus event carrying one step of a named sequence; toJsonObject turns its two immutable strings
 * into the body sent for it.
 */
package com.linecorp.common.android.growthy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A step of a named sequence, such as a tutorial's stages.
 */
final class GrowthySequentialEvent extends GrowthyEvent {
	private final String mName;
	private final String mValue;

	public GrowthySequentialEvent(String name, String value) {
		mName = name;
		mValue = value;
	}

	/**
	 * Builds a new object on each call, so callers may change it freely. JSONObject.put removes a
	 * key whose value is null, so a null name or value leaves that key out.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("sequenceName", mName);
		body.put("sequenceValue", mValue);
		return body;
	}
}
