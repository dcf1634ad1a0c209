/*
 * Declares native methods served by a library loaded once in the static initializer, which must
 * succeed before any of them can be called.
 */
package com.linecorp.game.commons.android;

import android.content.Context;

/**
 * Methods using NDK
 *
 */
public final class Lspg {

    private Lspg() {
    }

    static {
        System.loadLibrary("line-game-commons-android");
    }

    public static native String getKey();

    public static native byte[] getSeed();

    public static native byte[] g16bk(String _appKeyHash);

    public static native byte[] gk(Context context, int type);

}
