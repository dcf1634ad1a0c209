/*
 * Runs a repeating heartbeat and pauses or wakes it as the app is suspended and as network
 * connectivity changes. start and resume register for network notifications and then try to wake
 * the heartbeat; suspend sets the paused flag, unregisters and cancels the timer. Each heartbeat
 * runs through doExpire, which asks SCCImpl to send it and re-arms the single SCCTimer for
 * intervalMillis. nextExipreTime records when the next heartbeat is due, so waking after a pause
 * waits only the remaining time instead of a full interval. Network callbacks are posted to the
 * main looper, so changes are handled on the main thread.
 */
package com.linecorp.common.android.scc.impl;

import android.content.Context;
import android.os.Handler;

import com.linecorp.common.android.scc.util.Log;
import com.linecorp.common.android.scc.util.SCCReachability;
import com.linecorp.common.android.scc.util.SCCTimer;

/**
 * 現在のネットワークステートを取得・変更することでスリープ・起床を決定するクラス
 *
 */
public class SCCTimeCycleManager implements SCCReachability.ConnectionListener {

    private static final String TAG = SCCTimeCycleManager.class.getName();

    /**
     * The only timer for heartbeats; the isRunning checks in tryToWakeupHeartBeat avoid arming it
     * a second time.
     */
    private SCCTimer cnlTimer = new SCCTimer();  // cycletimerクラスをインスタンス化

    /**
     * HeartBeat間隔(ミリ秒)。
     */
    private long intervalMillis = 120000;

    /**
     * Set by suspend and cleared by start and resume; while true, network changes are ignored.
     */
    private boolean isPaused = false;
    /**
     * Wall-clock time in ms when the next heartbeat is due; 0 means none has been sent yet, which
     * makes the first wake-up send at once.
     */
    private long nextExipreTime = 0;

    /**
     * @return HeartBeat間隔(ミリ秒)
     */
    public long getIntervalMillis() {
        return intervalMillis;
    }

    SCCTimeCycleManager() {

        Log.d(TAG, "create SCCTimeCycleManager");
    }

    /**
     * ネットワーク監視を開始して、HeartBeatをスタートします。
     * @param context
     */
    void start(Context context) {
        isPaused = false;
        // Registering before waking means a later connectivity change still reaches this object
        // even if the network is down right now.
        beginWatchNwStat(context);
        tryToWakeupHeartBeat();
    }

    /**
     * リジュームします。
     */
    void resume(Context context) {
        isPaused = false;
        beginWatchNwStat(context);
        tryToWakeupHeartBeat();
    }

    /**
     * サスペンドします。
     */
    void suspend(Context context) {
        isPaused = true;
        endWatchNwStat(context);
        sleepHeartBeat();
    }

    /**
     * ネットワーク状態に応じてHeartBeatを起床・スリープさせます。
     * @param isServiceRunning
     */
    private void changeCurrentNwStatus(boolean isServiceRunning) {
        Log.d(TAG, "changeCurrentNwStatus :[" + isServiceRunning + "]");
        // While suspended, the timer stays cancelled whatever the network does.
        if (!isPaused) {
            if (isServiceRunning == true) {
                Log.d(TAG, "Do tryToWakeupHeartBeat.");
                tryToWakeupHeartBeat();
            } else {
                Log.d(TAG, "Do sleepHeartBeat.");
                sleepHeartBeat();
            }
        }
    }

    private void tryToWakeupHeartBeat() {
        // Without a connection nothing is scheduled; a later connected notification calls this
        // again.
        if (!SCCReachability.isNetworkConnected()) {
            return;
        }
        // Overdue or never sent: send now. Example: due at 1000, now 1500, so doExpire runs
        // immediately.
        if (nextExipreTime < System.currentTimeMillis()) {
            Log.d(TAG, "nextExipreTime:" + nextExipreTime + ", current:" + System.currentTimeMillis());
            if (!cnlTimer.isRunning()) {
                Log.d(TAG, "cnlTimer is NOT running now. - Calls doExpire()");
                doExpire();
            } else {
                Log.d(TAG, "cnlTimer is running now[1].");
            }
        } else {
            Log.d(TAG, "nextExipreTime:" + nextExipreTime + ", current:" + System.currentTimeMillis());
            if (!cnlTimer.isRunning()) {
                Log.d(TAG, "cnlTimer is NOT running now. - Calls setTimer");
                // Waits only the remaining time. Example: due at 100000, now 40000, so the timer
                // is set for 60000 ms.
                cnlTimer.setTimer(nextExipreTime-System.currentTimeMillis(), "ModuleHeartBeat", new Runnable(){
                    @Override
                    public void run() {
                        doExpire();
                    }
                });
            } else {
                Log.d(TAG, "cnlTimer is running now[2].");
            }
        }
    }

    /**
     * Sleep状態を実現します。
     */
    private void sleepHeartBeat() {
        Log.d(TAG, "is called.");
        // タイマーマネージャで動かしているタイマを初期化（落とす）
        cnlTimer.cancelTimer();
    }

    /**
     * Sends one heartbeat, arms the next one and advances nextExipreTime; it is also the timer's
     * own callback, so it repeats until cancelled.
     */
    private void doExpire() {
        Log.d(TAG, "is called.");
        expireHeartBeat();

        Log.d(TAG, "Calls setTimer");
        cnlTimer.setTimer(intervalMillis, "ModuleHeartBeat", new Runnable() {
            @Override
            public void run() {
                doExpire();
            }
        });

        // On the first heartbeat the schedule is based on the current time.
        if (nextExipreTime == 0) {
            nextExipreTime = System.currentTimeMillis();
        }
        // If more than one interval was missed, the schedule is rebased to now. Example: due at
        // 10000, interval 120000, now 200000: 130000 < 200000, so it becomes 200000 and then
        // 320000 below.
        if (nextExipreTime+intervalMillis  < System.currentTimeMillis()) {
            nextExipreTime = System.currentTimeMillis();
        }
        // Normally the due time just steps by one interval, e.g. 100000 to 220000, keeping
        // heartbeats on a fixed grid even when the timer fires a little late.
        nextExipreTime += intervalMillis;
        Log.d(TAG, "timer next expire:"+nextExipreTime);

        Log.d(TAG, "expire");
    }

    /**
     * HeartBeatの送信を行います。
     */
    private void expireHeartBeat() {
        Log.d(TAG, "is called.");
        SCCImpl.getInstance().expireHeartBeat();
    }

    private void beginWatchNwStat(Context context) {
        Log.d(TAG, "is called.");
        // This instance is the registered listener, so endWatchNwStat must unregister the same
        // instance.
        SCCReachability.registNwChange(context, this);
    }

    private void endWatchNwStat(Context context) {
        Log.d(TAG, "is called.");
        SCCReachability.unregistNwChange(context, this);
    }

    @Override
    public void onChangeCurNwStat(final boolean isServiceRunning) {
        Log.d(TAG, "is called.");

        Context ctx = SCCImpl.getInstance().getContext();
        // If SCCImpl has no context, the change is dropped instead of being handled off the main
        // thread.
        if (null != ctx) {

            // メインスレッドで状態変更を処理する
            new Handler(ctx.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    changeCurrentNwStatus(isServiceRunning);
                }
            });
        }
    }

}
