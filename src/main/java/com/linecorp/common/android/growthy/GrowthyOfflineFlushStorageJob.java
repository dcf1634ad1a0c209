/*
 * Uploads stored offline indexes to the server as a job that needs the network, and blocks until
 * the server replies. onRun expires old data, stages storage into mTempDir, then reads and sends
 * the staged indexes. A 200 reply or an empty read purges the staging. Any other outcome restores
 * mTempDir and rethrows. onCancel repeats that restore, and the job is never re-run after
 * throwing.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.game.commons.android.Log;
import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class GrowthyOfflineFlushStorageJob extends GrowthyOfflineJob {
    private static final String TAG = GrowthyOfflineFlushStorageJob.class.getName();

    private ServerCommunicater mServerCommunicator;
    private GrowthyStorage mStorage;
    private String mTempDir;

    GrowthyOfflineFlushStorageJob(ServerCommunicater serverCommunicator, GrowthyStorage storage) {
        // Priority 100 is the lowest of the offline jobs (serialization uses 1000, restore 900),
        // and the job waits until a network is available.
        super(new Params(100).setRequiresNetwork(true));
        mServerCommunicator = serverCommunicator;
        mStorage = storage;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        try {
            mStorage.expire();

            mTempDir = mStorage.stage();
            List<String> encodedIndexes = mStorage.read(mTempDir);
            // If nothing was staged, the staging is purged without contacting the server.
            if (encodedIndexes == null || encodedIndexes.size() == 0) {
                purgeStaging();
                return;
            }

            // wait synchronously for the server response
            final boolean result[] = {false};
            // The one-element array carries the listener's verdict out of the anonymous class, and
            // the latch parks this job's thread until onResultServer runs.
            final CountDownLatch latch = new CountDownLatch(1);
            mServerCommunicator.sendOfflineIndexes(encodedIndexes,
                    new ServerCommunicater.Listener() {
                        @Override
                        public void onResultServer(InputStream is, int status, Exception exception) {
                            if (status == 200) {
                                Log.i(TAG, "sendOfflineIndexes OK");
                                result[0] = true;
                            } else {
                                Log.e(TAG, "sendOfflineIndexes NG");
                                result[0] = false;
                            }
                            latch.countDown();
                        }
                    });
            // Waits with no timeout, so the job finishes only after the listener calls countDown.
            latch.await();

            if (result[0]) {
                purgeStaging();
                return;
            }
            // Sends a non-200 reply into the catch below, so it rolls back like any exception.
            throw new Exception("request failed.");
        } catch (Exception e) {
            mStorage.restore(mTempDir); //rollback
            throw e;
        }
    }

    private void purgeStaging() throws IOException {
        mStorage.purge(mTempDir);
    }

    @Override
    protected void onCancel() {
        try {
            mStorage.restore(mTempDir); //rollback
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
