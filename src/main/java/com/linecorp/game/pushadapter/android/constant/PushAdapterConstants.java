/*
 * Only static values: the register path under the key "push", a default time-out of 10000 ms, one
 * error code, and the four version parts that getVersion joins.
 */
package com.linecorp.game.pushadapter.android.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Path, codes and version of the push adapter client.
 */
public class PushAdapterConstants {
	private static final int SDK_MAJOR_VERSION = 0;
	private static final int SDK_MINOR_VERSION = 2;
	private static final int SDK_PATCH_VERSION = 5;
	private static final int SDK_BUILD_VERSION = 10;

	public static final long DEFAULT_SERVER_TIMEOUT = 10000L;
	public static final long HTTP_OK = 200L;
	public static final Long ERROR_INVALID_PARAMETER = 131088L;

	public static final Map<String, String> apiPath = new HashMap<String, String>();
	static {
		apiPath.put("push", "PushAdapter/1.0/register");
	}

	public static final String getVersion() {
		return SDK_MAJOR_VERSION + "." + SDK_MINOR_VERSION + "." + SDK_PATCH_VERSION + "." + SDK_BUILD_VERSION;
	}
}
