/*
 * Background job that needs no network and calls restoreAll on storage once. It runs at priority
 * 900 and is never re-run after a failure.
 */
package com.linecorp.common.android.growthy;

import com.path.android.jobqueue.Params;

class GrowthyOfflineRestoreJob extends GrowthyOfflineJob {
    private GrowthyStorage mStorage;

    GrowthyOfflineRestoreJob(GrowthyStorage growthyStorage) {
        super(new Params(900).setRequiresNetwork(false));
        mStorage = growthyStorage;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        mStorage.restoreAll();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
