/*
 * Collects analytics indexes in a bounded in-memory queue and hands them to a single-consumer job
 * queue that writes them to storage and uploads them. Event-bus subscribers feed the queue: start
 * adds heartbeat, referrer and advertising indexes, stop adds playtime, and trackCustomEvent adds
 * custom events. serialize drains the queue into a serialization job. It runs on a 5-minute timer
 * on its own handler thread, when the queue fills, on stop, and before flushes. Construction first
 * queues a restore job, then a flush when online or an expiration job when offline.
 */
package com.linecorp.common.android.growthy;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.linecorp.game.commons.android.Log;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

class GrowthyOfflineManager {
    private static final String TAG = GrowthyOfflineManager.class.getName();
    /**
     * 300000 ms; startIndexQueueHandler waits this long before each serialize(true).
     */
    private static final int SERIALIZE_INDEXES_TIMER_INTERVAL = 5 * 60 * 1000; //every 5 minutes
    /**
     * Capacity 200. addIndex serializes as soon as the size reaches it, because add on a full
     * LinkedBlockingQueue throws IllegalStateException.
     */
    private static final int INDEX_QUEUE_SIZE = 200;
    private final BlockingQueue<GrowthyOfflineIndex> mIndexQueue = new LinkedBlockingQueue<GrowthyOfflineIndex>(
            INDEX_QUEUE_SIZE);
    /**
     * Runs the serialization timer on mIndexQueueHandlerThread, not on the caller's thread.
     */
    private final Handler mIndexSerializationHandler;
    private final HandlerThread mIndexQueueHandlerThread;
    private GrowthySerializer mSerializer;
    private GrowthyStorage mStorage;
    private GrowthyContext mContext;
    private JobManager mJobManager;

    GrowthyOfflineManager(GrowthyContext context) {
        Log.d(TAG, "starting...");

        mContext = context;

        mStorage = new GrowthyStorage(mContext.getApplicationContext());
        mSerializer = new GrowthySerializer(mContext.getAppId());

        Log.d(TAG, "initializing job manager...");

        // One consumer thread (min and max both 1) runs jobs one at a time, so a flush job waiting
        // on the server holds up later jobs. An idle consumer is kept alive for 120 seconds.
        Configuration configuration = new Configuration.Builder(context.getApplicationContext())
                .customLogger(new CustomLogger() {
                    private static final String TAG = "GrowthyOfflineManagerJobs";

                    @Override
                    public boolean isDebugEnabled() {
                        return Log.isLoggable("", android.util.Log.DEBUG);
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Log.d(TAG, String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Log.e(TAG, String.format(text, args), t);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        Log.e(TAG, String.format(text, args));
                    }
                })
                .minConsumerCount(1)
                .maxConsumerCount(1)
                .loadFactor(1)
                .consumerKeepAlive(120)
                .build();
        mJobManager = new JobManager(context.getApplicationContext(), configuration);

        Log.d(TAG, "start creating index queue handler...");
        mIndexQueueHandlerThread = new HandlerThread("GrowthyStorage.indexQueue.thread");
        mIndexQueueHandlerThread.start();
        mIndexSerializationHandler = new Handler(mIndexQueueHandlerThread.getLooper());

        Log.d(TAG, "restoring previous pending data...");
        // Queued before the flush or expiration so that storage left by an earlier run is rolled
        // back first. Its priority of 900 also ranks above the flush's 100.
        restore(); //at first rollback

        if (!mContext.getOfflineMode()) {
            flush();
        } else {
            expire();
        }

        Log.d(TAG, "finished");
    }

    @Subscribe
    public void start(GrowthyStartEvent startEvent) {
        Log.d(TAG, "starting...");

        // Resets the play clock before queuing the session's opening indexes and arming the timer.
        mContext.setPlayStartTime();
        mContext.reset2LocalCachedFinishTime();

        saveHeartbeat();
        saveLaunchReferrer();
        saveInstallReferrer();
        saveAdvertisingID();
        startIndexQueueHandler();

        Log.d(TAG, "started.");
    }

    @Subscribe
    public void stop(GrowthyStopEvent stopEvent) {
        Log.d(TAG, "stopping...");
        // The timer is stopped and the playtime index queued before serialize(false), so the final
        // drain includes playtime and no timer is left armed.
        mContext.saveFinishTimeToLocalCache();

        stopIndexQueueHandler();
        savePlayTime();
        serialize(false);

        Log.d(TAG, "stopped.");
    }

    @Subscribe
    public void onOfflineModeWillChange(GrowthyOfflineModeWillChangeEvent offlineModeWillChange) {
        Log.d(TAG, "onOfflineModeWillChange: " + offlineModeWillChange.getNewOfflineMode());
        // Acts only on a switch to online while started. Pending indexes are serialized without
        // re-arming the timer, then uploaded; the serialization job's priority of 1000 ranks it
        // ahead of the flush's 100.
        if (!offlineModeWillChange.getNewOfflineMode() && mContext.isStarted()) {
            serialize(false);
            flush();
        }
    }

    @Subscribe
    public void onOfflineModeDidChange(GrowthyOfflineModeChangedEvent offlineModeDidChanged) {
        Log.d(TAG, "onOfflineModeDidChange: " + offlineModeDidChanged.getNewOfflineMode());
        // Going offline while started re-arms the timer that the switch to online left stopped.
        if (offlineModeDidChanged.getNewOfflineMode() && mContext.isStarted()) {
            startIndexQueueHandler();
        }
    }

    @Subscribe
    public void trackCustomEvent(GrowthyCustomEvent event) {
        Log.d(TAG, "trackCustomEvent");
        try {
            // toJsonObject is called here only for logging; if it fails, the second call below
            // still runs.
            Log.d(TAG, "event: " + event.toJsonObject().toString());
        } catch (JSONException je) {
            je.printStackTrace();
        }

        try {
            JSONObject body = event.toJsonObject();
            GrowthyOfflineIndex index = new GrowthyOfflineIndex("event", body);
            addIndex(index);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSON exception.", e);
        }
    }

    @Subscribe
    public void flushAllEvents(GrowthyFlushAllEvent growthyFlushAllEvent) {
        serialize(true);
        flush();
    }

    private void startIndexQueueHandler() {
        Log.d(TAG, "startIndexQueueHandler");
        // Posts one delayed run whose serialize(true) posts the next, giving a repeating 5-minute
        // cycle until stopIndexQueueHandler runs.
        mIndexSerializationHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        serialize(true);
                    }
                },
                SERIALIZE_INDEXES_TIMER_INTERVAL
        );
    }

    private void stopIndexQueueHandler() {
        Log.d(TAG, "stopIndexQueueHandler");
        // A null token removes every pending runnable and message on the handler.
        mIndexSerializationHandler.removeCallbacksAndMessages(null);
    }

    private void restore() {
        Log.d(TAG, "restore");
        mJobManager.addJobInBackground(new GrowthyOfflineRestoreJob(mStorage));
    }

    private void expire() {
        Log.d(TAG, "expire");
        mJobManager.addJobInBackground(new GrowthyOfflineExpirationJob(mStorage));
    }

    private void serialize(boolean startIndexSerializationHandlerAfter) {
        Log.d(TAG, "serialize: " + startIndexSerializationHandlerAfter);
        // Cancelling first keeps at most one timer pending when the cycle is re-armed below.
        stopIndexQueueHandler();

        // drainTo moves every queued index into the list and empties the queue. An empty list
        // still produces a job, which then writes nothing.
        ArrayList<GrowthyOfflineIndex> indexes = new ArrayList<GrowthyOfflineIndex>(mIndexQueue.size());
        mIndexQueue.drainTo(indexes);
        GrowthyOfflineSerializationJob job = new GrowthyOfflineSerializationJob(
                indexes, mStorage, mSerializer);
        mJobManager.addJobInBackground(job);

        if (startIndexSerializationHandlerAfter) {
            startIndexQueueHandler();
        }
    }

    private void flush() {
        Log.d(TAG, "flush");
        mJobManager.addJobInBackground(new GrowthyOfflineFlushStorageJob(
                mContext.getServerCommunicater(), mStorage));
    }

    private void saveHeartbeat() {
        Log.d(TAG, "saveHeartbeat");

        GrowthyOfflineIndex index = new GrowthyOfflineIndex("heartbeat", new JSONObject());

        addIndex(index);
    }

    private void saveLaunchReferrer() {
        Log.d(TAG, "saveLaunchReferrer");

        String _trackType = mContext.getLaunchUriTrackType();
        String _trackId = mContext.getLaunchUriTrackId();

        // Both parts must be present; a launch URI with only one of them is ignored.
        if (TextUtils.isEmpty(_trackType) || TextUtils.isEmpty(_trackId)) {
            Log.d(TAG, "Launch Uri get-query is not for Growthy.");
            return;
        }

        Log.d(TAG, "track type : " + _trackType);
        Log.d(TAG, "track id : " + _trackId);

        try {
            JSONObject body = new JSONObject();
            body.put("type", _trackType);
            body.put("trackId", _trackId);

            GrowthyOfflineIndex index = new GrowthyOfflineIndex("launch", body);

            addIndex(index);
            // Cleared after queuing so the same launch is not reported again on a later start.
            mContext.resetLaunchUri();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSON exception.", e);
        }
    }

    private void saveInstallReferrer() {
        Log.d(TAG, "saveInstallReferrer");

        String _installReferrer = mContext.getInstallReferrer();

        if (TextUtils.isEmpty(_installReferrer)) {
            Log.d(TAG, "Install Referrer does not exist.");
            return;
        }

        try {
            JSONObject _body = new JSONObject();
            _body.put("referrer", _installReferrer);

            GrowthyOfflineIndex index = new GrowthyOfflineIndex("install", _body);
            addIndex(index);

            // Cleared after queuing so the referrer is reported only once.
            mContext.resetInstallReferrer();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSON exception.", e);
        }
    }

    private void saveAdvertisingID() {
        Log.d(TAG, "saveAdvertisingID");

        String _adTrackId = mContext.getAdvertisingIdentifier();
        boolean _adTrack = mContext.isAdvertisingIdentifierEnabled();

        try {
            JSONObject _body = new JSONObject();
            // On Android's JSONObject, putting a null value removes the key, so a null id leaves
            // only isAdTrack in the body.
            _body.put("adTrackId", _adTrackId);
            _body.put("isAdTrack", _adTrack);

            GrowthyOfflineIndex index = new GrowthyOfflineIndex("adTrack", _body);
            addIndex(index);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSON exception.", e);
        }
    }

    private void savePlayTime() {
        Log.d(TAG, "savePlayTime");

        // Without a recorded start time there is no span to measure, so nothing is queued.
        if (mContext.getPlayStartTime() == null) {
            Log.d(TAG, "There isn't any saved playTime instance.");
            return;
        }

        long timeValue = mContext.getPlayTime();
        Log.d(TAG, ">>> PlayTime:" + timeValue);

        try {
            JSONObject _body = new JSONObject();
            _body.put("playTime", timeValue);

            GrowthyOfflineIndex index = new GrowthyOfflineIndex("playtime", _body);
            addIndex(index);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "JSON exception.", e);
        }
    }

    private void addIndex(GrowthyOfflineIndex index) {
        mIndexQueue.add(index);
        // Equality is enough because each add grows the queue by one and a full queue is drained
        // at once. For example, the 200th add triggers serialize(true), which empties the queue
        // and restarts the timer.
        if (mIndexQueue.size() == INDEX_QUEUE_SIZE) {
            serialize(true);
        }
    }
}
