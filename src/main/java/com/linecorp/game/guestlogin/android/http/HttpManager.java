/*
 * Abstracts the POST so the guest login code can run on any transport; the answer comes back as
 * the return value, not through a callback.
 */
package com.linecorp.game.guestlogin.android.http;

import com.linecorp.game.guestlogin.android.domain.HttpReqParams;
import com.linecorp.game.guestlogin.android.domain.HttpResData;

/**
 * Sends a guest login request.
 */
public interface HttpManager {
	HttpResData httpCallWithPOST(String url, boolean ssl, int timeout, HttpReqParams req);
}
