/*
 * Maps guest-auth operation names to their server paths in a static table filled once at class
 * load.
 */
package com.linecorp.game.guestlogin.android.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Paths of the guest auth server; the app id and the device's UUID follow each.
 */
public class ConstantInfo {
	/**
	 * Looked up by operation name; each path ends with a slash so the app id and UUID can be
	 * appended.
	 */
	public static final Map<String, String> apiPath = new HashMap<String, String>();
	static {
		apiPath.put("addUser", "GuestAuth/1.0/addUser/");
		apiPath.put("refreshToken", "GuestAuth/1.0/refreshToken/");
	}
}
