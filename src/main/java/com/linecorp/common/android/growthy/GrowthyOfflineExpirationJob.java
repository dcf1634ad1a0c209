/*
 * Background job, queued with priority 500, that asks its storage to expire old entries. It runs
 * without network, is not retried after any throwable, and does nothing when added or cancelled.
 */
package com.linecorp.common.android.growthy;

import com.path.android.jobqueue.Params;

class GrowthyOfflineExpirationJob extends GrowthyOfflineJob {

    private GrowthyStorage mStorage;

    GrowthyOfflineExpirationJob(GrowthyStorage storage) {
        super(new Params(500).setRequiresNetwork(false));

        mStorage = storage;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        mStorage.expire();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
