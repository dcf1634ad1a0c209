/*
 * Single-method callback, so an anonymous class or lambda can receive the login result.
 */
package com.linecorp.game.guestlogin.android.core;

import com.linecorp.game.guestlogin.android.domain.GuestAuth;

/**
 * Receives the end of a guest login: 0 and the credentials when it succeeded, else the server's
 * or the HTTP status with its message and no credentials.
 */
public interface GuestLoginAuthListener {
	void onAuthAsyncComplete(int state, String statusMessage, GuestAuth auth);
}
