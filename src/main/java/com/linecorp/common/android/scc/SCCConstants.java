/*
 * Builds the scc client version string from three fixed parts.
 */
package com.linecorp.common.android.scc;

/**
 * Version of the scc client.
 */
public final class SCCConstants {
    private static final int MAJOR_VERSION = 1;
    private static final int MINOR_VERSION = 0;
    private static final int PATCH_VERSION = 0;

    private SCCConstants() {
    }

    /**
     * Joins the parts with dots, giving "1.0.0" with the current values.
     */
    public static String getVersion() {
        return MAJOR_VERSION + "." + MINOR_VERSION + "." + PATCH_VERSION;
    }
}
