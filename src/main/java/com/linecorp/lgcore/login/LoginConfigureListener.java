/*
 * One call carries the whole outcome of a login: the status and its message, two flags, an int,
 * the encrypted data, and the auth adapter.
 */
package com.linecorp.lgcore.login;

import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.lgcore.enums.LGCoreStatus;

/**
 * Receives the end of a login made by LoginConfigure: the status, whether it was a sign-in SDK
 * login, the encrypted login data for verify, and the auth adapter holding the credentials.
 */
public interface LoginConfigureListener {
    void onLoginAsyncComplete(LGCoreStatus state, String statusMessage, boolean isLine, boolean isLogin,
            int reservedValue, String encryptedInfo, AuthAdapterCore authAdapterCore);
}
