/*
 * Event-bus message carrying the offline mode about to be applied, where false means the app is
 * going online.
 */
package com.linecorp.common.android.growthy;

final class GrowthyOfflineModeWillChangeEvent extends GrowthyEvent {
    private boolean mOfflineMode = false;

    public GrowthyOfflineModeWillChangeEvent(boolean newOfflineMode) {
        mOfflineMode = newOfflineMode;
    }

    public boolean getNewOfflineMode() {
        return mOfflineMode;
    }
}
