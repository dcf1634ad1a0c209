/*
 * Event-bus message carrying the offline mode just applied, where true means the app is now
 * offline.
 */
package com.linecorp.common.android.growthy;

final class GrowthyOfflineModeChangedEvent extends GrowthyEvent {
    private boolean mOfflineMode = false;

    public GrowthyOfflineModeChangedEvent(boolean newOfflineMode) {
        mOfflineMode = newOfflineMode;
    }

    public boolean getNewOfflineMode() {
        return mOfflineMode;
    }
}
