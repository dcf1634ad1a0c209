/*
 * Base for offline-store jobs on the priority job queue: subclasses supply the work, while this
 * class makes cancellation a no-op and turns every failure into a logged, final error.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.game.commons.android.Log;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * A job of the offline store, run by the priority job queue. A job that throws is not run again:
 * the store keeps what it could not send for the next flush.
 */
abstract class GrowthyOfflineJob extends Job {

    GrowthyOfflineJob(Params params) {
        super(params);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        Log.e(GrowthyOfflineJob.class.getName(), "offline job failed.", throwable);
        // Returning false tells the queue to drop the job after its first throwable, so it is
        // never retried.
        return false;
    }
}
