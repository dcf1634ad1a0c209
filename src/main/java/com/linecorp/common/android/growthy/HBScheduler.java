/*
 * Sends a heartbeat to the server every two minutes while the device is online and the scheduler
 * is started. HBTimer holds at most one pending one-shot java.util.Timer; when it fires, the
 * callback is handed to the main looper, which clears the timer state and runs doExpire. doExpire
 * sends a heartbeat, arms the next two-minute timer and advances mNextExipreTime. start arms or
 * resumes the cycle and registers with NetworkReachability. Connectivity changes are posted to the
 * main thread, where going offline cancels the timer, and coming back online while the context is
 * started resumes it, sending at once if the due time has passed.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.os.Handler;

import com.linecorp.game.commons.android.Log;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

class HBScheduler  implements NetworkReachability.ConnectionListener{
    private static final String TAG = HBScheduler.class.getName();
    /**
     * Two minutes, in milliseconds, between heartbeats.
     */
    private static final long INTERVAL_MILLSECOND = 120000;
    private HBTimer mHBTimer = null;
    /**
     * Wall-clock time in ms when the next heartbeat is due, 0 until the first doExpire;
     * wakeupHeartBeat compares it with the clock to choose between sending now and waiting out the
     * remainder.
     */
    private long mNextExipreTime = 0;
    private GrowthyContext mContext;

    /**
     * Holds one pending heartbeat at a time; all state changes are synchronized on this object,
     * and a non-null mTimer and mTimerTask together mean a heartbeat is pending.
     */
    private static class HBTimer{
        private Timer mTimer = null;
        private TimerTask mTimerTask = null;

        GrowthyContext mContext = null;

        private HBTimer(GrowthyContext context){
            mContext = context;
        }

        public synchronized boolean isRunning(){
            if(mTimer != null && mTimerTask != null){
                return true;
            }
            return false;
        }

        /**
         * Cancelling first means replacing a timer never leaves two pending heartbeats.
         */
        public synchronized void setTimer(long delay,String name, Runnable runnable){
            cancelTimer();
            mTimer = new Timer(name);
            mTimerTask = new HBTimerTask(runnable);
            mTimer.schedule(mTimerTask, delay);
        }

        /**
         * Nulling mTimerTask is what lets a task that already fired, or its posted runnable, see
         * that it is stale and skip.
         */
        public synchronized void cancelTimer(){
            if(isRunning()){
                mTimer.cancel();
                mTimer.purge();
                mTimer=null;
                mTimerTask.cancel();
                mTimerTask=null;
            }
        }
        private class HBTimerTask extends TimerTask {
            private Runnable runnable;
            HBTimerTask(Runnable runnable) {
                this.runnable = runnable;
            }
            public void run() {
                synchronized (HBTimer.this) {
                    // A task whose timer was cancelled or replaced while it waited for the lock
                    // does nothing.
                    if (mTimerTask != this) {
                        return;
                    }
                    // Each Timer carries a single task, so its thread is stopped once the task
                    // fires.
                    mTimer.cancel();
                    mTimer.purge();
                    // Without a context nothing can be posted, so the state is cleared and the
                    // runnable is not run.
                    if(mContext == null){
                        mTimer = null;
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }else{
                        final TimerTask task = this;
                        // Hands off to the main thread, the same thread that handles connectivity
                        // changes, so both update the scheduler from one thread.
                        new Handler(mContext.getApplicationContext().getMainLooper()).post(new Runnable() {
                            public void run() {
                                synchronized (HBTimer.this) {
                                    // Second check catches a cancelTimer or setTimer made between
                                    // the post and this run.
                                    if (mTimerTask != task) {
                                        return;
                                    }
                                    mTimer = null;
                                    mTimerTask.cancel();
                                    mTimerTask = null;
                                }
                                // Runs after the state is cleared, so isRunning reports false and
                                // the setTimer inside doExpire can arm the next timer.
                                runnable.run();
                            }
                        });
                    }
                }
                return;
            }
        }
    }

    HBScheduler(GrowthyContext context) {
        Log.d(TAG, "Create HBScheduler");
        mContext = context;
        mHBTimer = new HBTimer(mContext);
    }

    /**
     * Arms the heartbeat for the current state, then starts listening for connectivity changes so
     * later changes pause or resume it.
     */
    public void start(){
        wakeupHeartBeat();
        beginWatchNwStat(mContext.getApplicationContext());
    }

    /**
     * Stops listening first so a connectivity change cannot re-arm the timer after it is
     * cancelled.
     */
    public void suspend(){
        endWatchNwStat(mContext.getApplicationContext());
        sleepHeartBeat();
    }

    public boolean isRunning(){
        return mHBTimer != null && mHBTimer.isRunning();
    }

    private void changeCurrentNwStatus(boolean isOnline){
        Log.d(TAG, "changeCurrentNwStatus :[" + isOnline +"]");
        if(isOnline){
            if(mContext != null && mContext.isStarted()){
                Log.d(TAG, "Do try to WakeupHeartBeat.");
                wakeupHeartBeat();
            }
        }else{
            Log.d(TAG, "Do sleepHeartBeat.");
            sleepHeartBeat();
        }
    }

    /**
     * Does nothing while offline. Example: if the heartbeat was due 5 s ago and no timer is
     * pending, it is sent now; if it is due in 30 s, a 30000 ms timer is set instead.
     */
    private void wakeupHeartBeat(){
        if(NetworkReachability.isNetworkConnected()){
            if(mNextExipreTime < System.currentTimeMillis()){
                Log.d(TAG, "nextExipreTime:" + mNextExipreTime + ", current:" + System.currentTimeMillis());
                if(isRunning() == false){
                    Log.d(TAG, "Timer is NOT running now. - Calls doExpire()");
                    doExpire();
                }else{
                    Log.d(TAG, "Timer is running now[1].");
                }
            }else{
                Log.d(TAG, "nextExipreTime:" + mNextExipreTime + ", current:" + System.currentTimeMillis());
                if(isRunning() == false){
                    Log.d(TAG, "Timer is NOT running now. - Calls setTimer");
                    mHBTimer.setTimer(mNextExipreTime - System.currentTimeMillis(),"ModuleHeartBeat", createTimerRunnable());
                }else{
                    Log.d(TAG, "Timer is running now[2].");
                }
            }
        }
    }

    private void sleepHeartBeat(){
        Log.d(TAG, "is called.");
        mHBTimer.cancelTimer();
    }

    /**
     * Schedules the next heartbeat by keeping mNextExipreTime on a two-minute cadence. First call:
     * 0 becomes now, then now+120000. If due time T is overshot by more than one interval, at
     * now=T+130000, it resets to now and becomes now+120000; at now=T+50000 it becomes T+120000.
     */
    private void doExpire(){
        Log.d(TAG, "is called.");
        expireHeartBeat();
        Log.d(TAG, "Calls setTimer");
        mHBTimer.setTimer(INTERVAL_MILLSECOND, "ModuleHeartBeat", createTimerRunnable());
        if(mNextExipreTime == 0){
            mNextExipreTime = System.currentTimeMillis();
        }
        if(mNextExipreTime + INTERVAL_MILLSECOND < System.currentTimeMillis()){
            mNextExipreTime = System.currentTimeMillis();
        }
        mNextExipreTime += INTERVAL_MILLSECOND;
        Log.d(TAG, "timer next expire:" + mNextExipreTime);
        Log.d(TAG, "expire");
    }

    /**
     * Each setTimer gets a new runnable that loops back into doExpire, which keeps the cycle
     * going.
     */
    private Runnable createTimerRunnable(){
        return new Runnable(){
            public void run() {
                doExpire();
            }
        };
    }

    private void expireHeartBeat(){
        Log.d(TAG, "is called.");
        sendHeartbeat();
    }

    /**
     * The response is only logged; a failed heartbeat changes neither the schedule nor
     * mNextExipreTime.
     */
    private void sendHeartbeat(){
        Log.d(TAG, "is called.");
        mContext.getServerCommunicater().sendHeartbeat(new ServerCommunicater.Listener() {
            @Override
            public void onResultServer(InputStream is, int responseCode,Exception e) {
                if (responseCode == 200) {
                    Log.i(TAG, "sendHeartbeat OK");
                } else {
                    Log.e(TAG, "sendHeartbeat NG");
                }
            }
        });
        Log.d(TAG, "is finished.");
    }
    private void beginWatchNwStat(Context appContext){
        Log.d(TAG, "is called.");
        NetworkReachability.registNwChangeListener(this);
    }

    private void endWatchNwStat(Context appContext){
        Log.d(TAG, "is called.");
        NetworkReachability.unregistNwChangeListener(this);
    }

    /**
     * Called from the connectivity broadcast with the state read at that moment; the change is
     * applied on the main thread, where timer callbacks also run.
     */
    @Override
    public void onChangeCurNwStat(final boolean isOnline) {
        Log.d(TAG, "is called.");
        Context ctx = this.mContext.getApplicationContext();
        if(ctx != null) {
            Handler uiHandler = new Handler(ctx.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    changeCurrentNwStatus(isOnline);
                }
            });
        }
    }
}
