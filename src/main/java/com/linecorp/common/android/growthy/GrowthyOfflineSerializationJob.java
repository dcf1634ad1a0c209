/*
 * Writes a batch of drained indexes to storage in one save call, as a job that needs no network.
 * Priority 1000 is the highest of the offline jobs, and a failed run is not retried.
 */
package com.linecorp.common.android.growthy;

import com.path.android.jobqueue.Params;

import java.util.List;

class GrowthyOfflineSerializationJob extends GrowthyOfflineJob {
    private GrowthyStorage mStorage;
    private List<GrowthyOfflineIndex> mIndexes;
    private GrowthySerializer mSerializer;

    GrowthyOfflineSerializationJob(
            List<GrowthyOfflineIndex> indexes,
            GrowthyStorage growthyStorage,
            GrowthySerializer growthySerializer) {
        super(new Params(1000).setRequiresNetwork(false));
        mIndexes = indexes;
        mStorage = growthyStorage;
        mSerializer = growthySerializer;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // A null or empty batch, which serialize can produce, writes nothing.
        if (mIndexes != null && mIndexes.size() != 0) {
            StringBuilder contents = new StringBuilder();
            for (int i = 0; i < mIndexes.size(); i++) {
                GrowthyOfflineIndex index = mIndexes.get(i);
                String content = mSerializer.serialize(index);
                contents.append(content);
                // Puts a newline between entries but none after the last, so three indexes give
                // three lines joined by two newlines.
                if (i < mIndexes.size() - 1) {
                    contents.append('\n');
                }
            }

            // Stamped with the write time, not with the indexes' own timestamps.
            mStorage.save(contents.toString(), System.currentTimeMillis());
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
