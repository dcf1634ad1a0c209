/*
 * Abstract view of a push registration request. Its create factory builds the immutable value
 * class and throws NullPointerException if any of the six arguments is null.
 */
package com.linecorp.game.pushadapter.android.http.domain;

public abstract class ReqRegisterBody {
    public abstract String appId();

    public abstract String deviceId();

    public abstract String mid();

    public abstract String notifySvc();

    public abstract String countryCd();

    public abstract String langCd();

    public static ReqRegisterBody create(String appId, String deviceId, String mid, String notifySvc, String countryCd, String langCd) {
        return new AutoValue_ReqRegisterBody(appId, deviceId, mid, notifySvc, countryCd, langCd);
    }
}
