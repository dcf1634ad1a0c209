/*
 * Sends a game session's analytics to a server through the context's ServerCommunicater, driven by
 * events posted on an Otto bus. On start it resumes the HBScheduler, sends the start-phase reports
 * (new account, return time, launch and install referrers, advertising ID) and flushes every event
 * queue; on stop it reports play time and suspends the scheduler. Custom, present-sent,
 * present-received and sequential events are buffered in four bounded queues and drained as
 * batches on flush, and a batch whose send fails is resent through its own RetryTimer kept in a
 * per-kind set. Profile data instead shares a single retry timer. Session state lives in the
 * GrowthyContext, which the handlers read before sending and update when the server replies.
 */
package com.linecorp.common.android.growthy;

import android.text.TextUtils;

import com.linecorp.game.commons.android.Log;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

class GrowthyOnlineManager {

	private static final String TAG = GrowthyOnlineManager.class.getName();
	/**
	 * Caps each of the four event queues at 1000 entries; once a queue is full, addQueue drops its
	 * oldest entry to make room.
	 */
	private static final int MAX_METRICS_SIZE = 1000;
	
    /**
     * Holds custom events between trackCustomEvent and the next flush; the three queues below do
     * the same for their own event kinds.
     */
    private final BlockingQueue<JSONObject> mEvents = new LinkedBlockingQueue<JSONObject>(MAX_METRICS_SIZE);
    private final BlockingQueue<JSONObject> mPresentSentEvents = new LinkedBlockingQueue<JSONObject>(MAX_METRICS_SIZE);
    private final BlockingQueue<JSONObject> mPresentReceivedEvents = new LinkedBlockingQueue<JSONObject>(MAX_METRICS_SIZE);
    private final BlockingQueue<JSONObject> mSequentialEvents = new LinkedBlockingQueue<JSONObject>(MAX_METRICS_SIZE);
    
    /**
     * One timer shared by every profile send. sendProfile cancels it before each new profile, so
     * only the most recent profile is ever retried.
     */
    private RetryTimer mSendProfileRetryTimer = new RetryTimer(3, 3, RetryTimer.IncreaseMode.MUL, 60, 20);
    /**
     * Timers of custom-event batches whose send failed and whose retry is scheduled. A timer
     * leaves the set when its retry starts and goes back in if that retry fails too.
     */
    private Set<RetryTimer> mSendEventsRetryTimers = new HashSet<RetryTimer>();
    /**
     * Same bookkeeping as mSendEventsRetryTimers, with one set for each of the other event kinds.
     */
    private Set<RetryTimer> mSendPresentSentEventsRetryTimers = new HashSet<RetryTimer>();
    private Set<RetryTimer> mSendPresentReceivedEventsRetryTimers = new HashSet<RetryTimer>();
    private Set<RetryTimer> mSendSequentialEventsRetryTimers = new HashSet<RetryTimer>();

	private GrowthyContext mContext; 
	private HBScheduler mHBScheduler;

	GrowthyOnlineManager(GrowthyContext context) {
		Log.d(TAG, "is called.");
		this.mContext = context;
		
		// NetworkReachability is given the application context before the HBScheduler is built
		// from the same GrowthyContext.
		NetworkReachability.initialize(context.getApplicationContext());
		this.mHBScheduler = new HBScheduler(context);
		Log.d(TAG, "is finished.");
	}

	/**
	 * Runs before the offline flag changes. Only a switch to offline during a started session
	 * suspends the scheduler; going online, or a session that is not started, leaves it as it is.
	 */
	@Subscribe
	public void onOfflineModeWillChange(GrowthyOfflineModeWillChangeEvent event) {
		//先にHBを止める
		if (event.getNewOfflineMode() &&
				this.mContext.isStarted() &&
				this.mHBScheduler != null) {
			this.mHBScheduler.suspend(); 
		}
	}
	
	/**
	 * Counterpart that runs after the flag has changed: only a switch back to online during a
	 * started session restarts the scheduler.
	 */
	@Subscribe
	public void onOfflineModeDidChange(GrowthyOfflineModeChangedEvent event) {
		Log.d(TAG, "onOfflineModeDidChange: " + event.getNewOfflineMode());
		if ((!event.getNewOfflineMode()) &&
				this.mContext.isStarted() &&
				this.mHBScheduler != null) {
			this.mHBScheduler.start();
		}
	}
	

	/**
	 * The scheduler is started first, then the start-phase reports go out, then any events queued
	 * before the start are flushed.
	 */
	@Subscribe
	public void start(GrowthyStartEvent e) {
		Log.d(TAG, "is called.");
		
		if (this.mHBScheduler != null) {
			this.mHBScheduler.start();
		}

		this.sendNewAccount();
		this.sendReturnTime();
		this.sendLaunchReferrer();
		this.sendInstallReferrer();
		this.sendAdvertisingID();
		// Passing null works because none of the flush handlers reads its event argument.
		this.flushAllEvents(null);
		
		Log.i(TAG, "is finished.");
	}
	
	@Subscribe
	public void stop(GrowthyStopEvent e) {
		Log.d(TAG, "is called.");
		
		// Play time is sent before the scheduler is suspended, and sendPlayTime also caches the
		// finish time in the context.
		this.sendPlayTime();
		if (this.mHBScheduler != null) {
			this.mHBScheduler.suspend();
		}
		
		Log.d(TAG, "is finished.");
	}
	
	/**************************************************************************
	 * send on Phase 'Start'.
	 **************************************************************************/
	/**
	 * NewAccount Request. at Start Phase.
	 */
	private void sendNewAccount() {
		Log.d(TAG, "is called.");
		
		// An empty or null user id means no login, so nothing is sent and no stored state changes.
		if (TextUtils.isEmpty(this.mContext.getUserId())) {
			//UserId put as empty is not logined.
			Log.d(TAG, "Not Loginned.");
			Log.d(TAG, "Don't Send NewAccount request.");
			return;
		}

		String oldAccount = this.mContext.getPreviousNewAccount();
		// If the same user starts again, the id matches the saved account and no request is made;
		// only a different id reaches the branch below.
		if (this.mContext.getUserId().equals(oldAccount)) {
			Log.d(TAG, "Account is same as the previous account. old:"
					+ oldAccount + ", now:" +  this.mContext.getUserId());
			Log.d(TAG, "Don't Send NewAccount request.");
		} else {
			//Account differs from the previously sent one.
			Log.d(TAG, "Account is changed. old : " + oldAccount +
					", now " + this.mContext.getUserId());
			Log.d(TAG, "Account is changed. Reset stored previous Finish time.");
			// The cached finish time is cleared as soon as the account change is seen, before the
			// request goes out and whatever its result.
			mContext.reset2LocalCachedFinishTime();
			mContext.getServerCommunicater().sendNewAccount(new ServerCommunicater.Listener() {
				public void onResultServer(InputStream data, int statusCode, Exception e) {
					if (statusCode == 200) {
						Log.i(TAG, "sendNewAccount OK");
						Log.i(TAG, "sendNewAccount mUserId:" + mContext.getUserId());
						// The account is saved only on a 200 reply, so after a failed send the
						// next start still sees a changed account and sends the request again.
						mContext.saveCurrentNewAccount();
					} else {
						Log.e(TAG, "sendNewAccount NG");
					}
				}
			});
			Log.d(TAG, "is finished.");
		}
	}
	
	/**
	 * Return Time Request. at Start Phase.
	 */
	private void sendReturnTime() {
		Log.d(TAG, "is called.");
		
		// The return time is read before setPlayStartTime and reset2LocalCachedFinishTime below
		// update the context.
		long startTime = this.mContext.getReturnTime();
		this.mContext.getServerCommunicater().sendReturnTime(startTime, new ServerCommunicater.Listener() {
			@Override
			public void onResultServer(InputStream data, int statusCode, Exception e) {
				if (statusCode == 200) {
					Log.i(TAG, "sendReturnTime OK");
				} else {
					Log.e(TAG, "sendReturnTime NG");
				}
			}
		});
		// Set playStartTime when it starts.
		this.mContext.setPlayStartTime();
		// Both context updates run right after the request is issued, without waiting for the
		// reply; a failed send is only logged and is not retried.
		this.mContext.reset2LocalCachedFinishTime();
		Log.d(TAG, "is finished.");
	}

	/**
	 * Launch Uri Request. at Start Phase.
	 */
	private void sendLaunchReferrer() {
		Log.d(TAG, "is called.");
		
		String uTrkt = this.mContext.getLaunchUriTrackType();
		String uTrkId = this.mContext.getLaunchUriTrackId();
		// The launch URI is reported only when both the track type and the track id are non-empty.
		if (!TextUtils.isEmpty(uTrkt) && !TextUtils.isEmpty(uTrkId)) {
			Log.d(TAG, "track type : " + uTrkt);
			Log.d(TAG, "track id : " + uTrkId);
			this.mContext.getServerCommunicater().sendLaunchReferrer(uTrkt, uTrkId, new ServerCommunicater.Listener() {
               
                public void onResultServer(InputStream data, int statusCode, Exception e) {
                    if (statusCode == 200) {
                        Log.i(TAG, "sendLaunchReferrer OK");
                        Log.d(TAG, "Reset Launch Uri.");
                        // The stored launch URI is cleared only after a 200 reply; on failure it
                        // stays and is sent again on the next start.
                        mContext.resetLaunchUri();
                    } else {
                        Log.e(TAG, "sendLaunchReferrer NG");
                    }
                }
            });
			Log.d(TAG, "is finished.");
		} else {
			Log.d(TAG, "Launch Uri get-query is not for Growthy.");
		}
	}

	/**
	 * Install Referrer Request. at Start Phase.
	 */
	private void sendInstallReferrer() {
		Log.d(TAG, "is called.");
		
		String referrer = this.mContext.getInstallReferrer();
		// An empty or null referrer sends nothing.
		if (TextUtils.isEmpty(referrer)) {
			Log.d(TAG, "Install Referrer does not exist.");
		} else {
            mContext.getServerCommunicater().sendInstallReferrer(referrer,
                    new ServerCommunicater.Listener() {

                        @Override
                        public void onResultServer(InputStream data,
                                int statusCode, Exception e) {
                            if (statusCode == 200) {
                                Log.i(TAG, "sendInstallReferrer OK");
                                // As with the launch URI, the referrer is cleared only on success,
                                // so a failed send is repeated on the next start.
                                mContext.resetInstallReferrer();
                            } else {
                                Log.e(TAG, "sendInstallReferrer NG");
                            }
                        }
                    });
            Log.d(TAG, "is finished.");
        }
	}
	/**
	 * Advertising Id. Request. at Start Phase. in new Thread.
	 */
	private void sendAdvertisingID() {
		Log.d(TAG, "is called.");
		
		// Both context getters and the request run on a new thread, so start returns without
		// waiting for the identifier. The result is only logged: there is no retry and no stored
		// state.
		Thread thread = new Thread() {
			@Override
			public void run() {
				String advertisingID = mContext.getAdvertisingIdentifier();
				boolean isLATEnable = mContext.isAdvertisingIdentifierEnabled();
				mContext.getServerCommunicater().sendAdvertisingID(advertisingID, isLATEnable, new ServerCommunicater.Listener() {
                    
                    public void onResultServer(InputStream data, int statusCode, Exception e) {
                        if (statusCode == 200) {
                            Log.i(TAG, "sendAdvertisingID OK");
                        } else {
                            Log.e(TAG, "sendAdvertisingID NG");
                            
                        }
                    }
                });
			}
		};
        thread.start();
		Log.d(TAG, "is finished.");
	}
	
	/**************************************************************************
	 * send on Phase 'Stop'.
	 **************************************************************************/
	/**
	 * PlayTime Request. at Stop Phase.
	 */	
	private void sendPlayTime() {
		Log.d(TAG, "is called.");
		
		// getPlayStartTime is set by sendReturnTime during start; when it is still null, no play
		// time is sent and no finish time is cached.
		if (this.mContext.getPlayStartTime() == null) {
			// It is no means without starting it.
			Log.d(TAG, "There isn't any saved playTime instance.");
		} else {
			long playTime = mContext.getPlayTime();
			Log.d(TAG, ">>> PlayTime:" + playTime);
			mContext.getServerCommunicater().sendPlayTime(playTime,new ServerCommunicater.Listener() {
                
                public void onResultServer(InputStream data, int statusCode, Exception e) {
                    if (statusCode == 200) {
                        Log.i(TAG, "sendPlayTime OK");
                    } else {
                        Log.e(TAG, "sendPlayTime NG");
                    }
                }
            });
			// The finish time is cached right after the request is issued, not on success, so it
			// is stored even when the send fails.
			this.mContext.saveFinishTimeToLocalCache();
			Log.d(TAG, "is finished.");
		}
	}
	
	/**************************************************************************
	 * help functions
	 **************************************************************************/
	/**
	 * converts InputStream to String.
	 * @param data input
	 * @return converted String
	 */
	private static String inputStream2String(InputStream data) {
		// Stays empty when data is null or when reading throws, because output is assigned only
		// after the loop finishes.
		String output = "";

		if(data == null){
			return output;
		}
		
		BufferedReader br = new BufferedReader(new InputStreamReader(data));
		StringBuilder sb = new StringBuilder();

		String str;
		try {
			// readLine drops line terminators, so lines are joined with nothing between them; for
			// example, a body "a\nb" becomes "ab".
			while (( str = br.readLine()) != null ) {
				sb.append(str);
			}
			output = sb.toString();
		} catch (Exception e) {
		} finally {
			try {
				// Closing the reader also closes the wrapped stream; errors from close are
				// ignored.
				br.close();
			} catch (IOException e) {
			}
		}


		return output;
	}
	
	/**************************************************************************
	 * ProfileData features
	 **************************************************************************/
	@Subscribe
	public void sendProfile(GrowthyProfileEvent e) {
	    // Any pending retry of an earlier profile is cancelled first, so the new profile replaces
	    // it.
	    cancelSendProfileRetryTimer();
        sendProfileExecute(e.getProfile(), e.isUpdate());
	}
	
    /**
	 * ProfileData Request.
	 * @param json
	 * @param isUpdate
	 */
    private void sendProfileExecute(final JSONObject json, final boolean isUpdate) {
		// On a non-200 reply, the retry task resends the same json and isUpdate through the shared
		// timer. Because the retry comes back into this method, each further failure hands a new
		// task to the same timer; RetryTimer decides whether and when the task runs.
		mContext.getServerCommunicater().sendProfile(json, isUpdate, new ServerCommunicater.Listener() {
            
            public void onResultServer(InputStream data, int statusCode, Exception e) {
                if (statusCode == 200) {
                    Log.i(TAG, "sendProfile OK");
                } else {
                    Log.e(TAG, "sendProfile NG");

                    // data may be null on failure, in which case inputStream2String logs an empty
                    // string.
                    Log.e(TAG, "sendProfile error response : " + GrowthyOnlineManager.inputStream2String(data));

                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Log.i(TAG, "retry sendProfile start");
                            sendProfileExecute(json, isUpdate);
                        }
                    };
                    mSendProfileRetryTimer.setRetryTask(timerTask);
                }
            }
        });
	}
    
    private void cancelSendProfileRetryTimer() {
        if (mSendProfileRetryTimer != null) {
            mSendProfileRetryTimer.cancel();
        }
    }

	/**************************************************************************
	 * CustomEvent features
	 **************************************************************************/
	private void addQueue(BlockingQueue<JSONObject> queue, JSONObject json) {
		// Zero remaining capacity means the queue holds 1000 entries. take removes the head, which
		// is the oldest entry, and cannot block because the queue is not empty; for example, a
		// 1001st event evicts the first and the size stays 1000.
		if (queue.remainingCapacity() == 0) {
			try {
				Log.d(TAG, "Queue is full. So take queue.");
				queue.take();
			} catch (Exception e) {
				Log.d(TAG, "Exception occurred when you take the queue.");
			}
		}
		// offer never blocks. It returns false only if the queue has filled again in the meantime,
		// in which case the event is dropped and the drop is logged.
		if (!queue.offer(json)) {
			Log.d(TAG, "Failed to add the Queue.");
		}
	}
	
	@Subscribe
	public void trackCustomEvent(GrowthyCustomEvent event) {
		// If the event cannot be converted to JSON, it is logged and never queued.
		try {
			JSONObject body = event.toJsonObject();
			addQueue(mEvents, body);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}
	
	@Subscribe
	public void flushCustomEvents(GrowthyFlushCustomEvent e) {
		final List<JSONObject> events;
		// The snapshot and the clear run inside one block synchronized on the queue. The batch is
		// a separate ArrayList, so later changes to the queue do not affect it.
		synchronized (mEvents) {
			events = new ArrayList<JSONObject>(mEvents);
			mEvents.clear();
		}
		// An empty queue sends no request.
		if (events.size() == 0) {
			Log.d(TAG, "No event to send.");
		} else {
			sendCustomEvents(events, null);
		}
	}
	
    /**
	 * Events Request.
	 * @param events
	 */
	private void sendCustomEvents(final List<JSONObject> events, final RetryTimer retryTimer) {
	    // retryTimer is null on the first attempt and set when a retry task calls back in. The
	    // timer is taken out of the set while its retry is in flight.
	    if (retryTimer != null) {
	        mSendEventsRetryTimers.remove(retryTimer);
	    }
		mContext.getServerCommunicater().sendEvents(events,
				new ServerCommunicater.Listener() {
					@Override
					public void onResultServer(InputStream data,
							int statusCode, Exception e) {
						if (statusCode == 200) {
							Log.i(TAG, "sendEvents OK");
                            if (retryTimer != null) {
                                // When a retry succeeds, its timer is cancelled; it was already
                                // removed from the set on entry.
                                retryTimer.cancel();
                            }
						} else {
							Log.e(TAG, "sendEvents NG");
							Log.e(TAG, "sendEvents error response : " + GrowthyOnlineManager.inputStream2String(data));
							
							// The first failure creates a timer, and later failures of the same
							// batch reuse it, so a batch keeps one timer across all of its
							// retries. The arguments match those of the profile timer.
							final RetryTimer newRetryTimer =
                                    retryTimer != null ? retryTimer : new RetryTimer(3, 3, RetryTimer.IncreaseMode.MUL, 60, 20);
							TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "retry sendEvents start");
                                    // The retry resends the same list object. Events tracked after
                                    // the flush wait in the queue for a later flush.
                                    sendCustomEvents(events, newRetryTimer);
                                }
                            };
							newRetryTimer.setRetryTask(timerTask);
							// Because the set is a HashSet, adding a reused timer back does not
							// create a duplicate; the logged size counts the batches awaiting
							// retry.
							mSendEventsRetryTimers.add(newRetryTimer);
							Log.i(TAG, "size of mSendEventsRetryTimers is " + mSendEventsRetryTimers.size());;
						}
					}
				});
	}
	
	/**************************************************************************
	 * PresentEvent features
	 **************************************************************************/
	@Subscribe
	public void trackPresentSentEvent(GrowthyPresentSentEvent event) {
		try {
			JSONObject body = event.toJsonObject();
			// Uses the same bounded, drop-oldest insertion as custom events, but into the
			// present-sent queue.
			addQueue(mPresentSentEvents, body);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}
	
	@Subscribe
	public void flushPresentSentEvents(GrowthyFlushPresentSentEvent event) {
		final List<JSONObject> events;
		// Snapshot and clear work as in flushCustomEvents, on the present-sent queue.
		synchronized (mPresentSentEvents) {
			events = new ArrayList<JSONObject>(mPresentSentEvents);
			mPresentSentEvents.clear();
		}
		if (events.size() == 0) {
			Log.d(TAG, "No presentSentEvent to send.");
		} else {
			sendPresentSentEvents(events, null);
		}
	}
	
    /**
	 * PresentSentEvent Request.
	 * @param events list of present sent events
	 */
	private void sendPresentSentEvents(final List<JSONObject> events, final RetryTimer retryTimer) {
	    // Follows the same first-send and retry flow as sendCustomEvents, tracking its timers in
	    // mSendPresentSentEventsRetryTimers.
	    if (retryTimer != null) {
	        mSendPresentSentEventsRetryTimers.remove(retryTimer);
	    }
		mContext.getServerCommunicater().sendPresentSentEvents(events,
				new ServerCommunicater.Listener() {
					@Override
					public void onResultServer(InputStream data,
							int statusCode, Exception e) {
						if (statusCode == 200) {
							Log.i(TAG, "sendPresentSentEvents OK");
                            if (retryTimer != null) {
                                retryTimer.cancel();
                            }
						} else {
							Log.e(TAG, "sendPresentSentEvents NG");
							
							Log.e(TAG, "sendPresentSentEvents error response : " + GrowthyOnlineManager.inputStream2String(data));
                            
                            // Each batch keeps one timer across its retries, created on the first
                            // failure.
                            final RetryTimer newRetryTimer =
                                    retryTimer != null ? retryTimer : new RetryTimer(3, 3, RetryTimer.IncreaseMode.MUL, 60, 20);
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "retry sendPresentSentEvents start");
                                    sendPresentSentEvents(events, newRetryTimer);
                                }
                            };
                            newRetryTimer.setRetryTask(timerTask);
                            mSendPresentSentEventsRetryTimers.add(newRetryTimer);
                            Log.i(TAG, "size of mSendPresentSentEventsRetryTimers is " + mSendPresentSentEventsRetryTimers.size());;
						}
					}
				});
	}
	
	@Subscribe
	public void trackPresentReceivedEvent(GrowthyPresentReceivedEvent event) {
		try {
			JSONObject body = event.toJsonObject();
			addQueue(mPresentReceivedEvents, body);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}
	
	@Subscribe
	public void flushPresentReceivedEvents(GrowthyFlushPresentReceivedEvent event) {
		final List<JSONObject> events;
		// Snapshot and clear work the same way on the present-received queue.
		synchronized (mPresentReceivedEvents) {
			events = new ArrayList<JSONObject>(mPresentReceivedEvents);
			mPresentReceivedEvents.clear();
		}
		if (events.size() == 0) {
			Log.d(TAG, "No presentReceivedEvents to send.");
		} else {
			sendPresentReceivedEvents(events, null);
		}
	}
	
    /**
	 * PresentReceivedEvents Request.
	 * @param events list of present received events
	 */
	private void sendPresentReceivedEvents(final List<JSONObject> events, final RetryTimer retryTimer) {
	    // Same retry flow as the other event kinds, with timers tracked in
	    // mSendPresentReceivedEventsRetryTimers.
	    if (retryTimer != null) {
	        mSendPresentReceivedEventsRetryTimers.remove(retryTimer);
	    }
		mContext.getServerCommunicater().sendPresentReceivedEvents(events,
				new ServerCommunicater.Listener() {
					@Override
					public void onResultServer(InputStream data,
							int statusCode, Exception e) {
						if (statusCode == 200) {
							Log.i(TAG, "sendPresentReceivedEvents OK");
                            if (retryTimer != null) {
                                retryTimer.cancel();
                            }
						} else {
							Log.e(TAG, "sendPresentReceivedEvents NG");
							
							Log.e(TAG, "sendPresentReceivedEvents error response : " + GrowthyOnlineManager.inputStream2String(data));
                            
                            // The timer is reused for later failures of this batch and added back
                            // to the set after each one.
                            final RetryTimer newRetryTimer =
                                    retryTimer != null ? retryTimer : new RetryTimer(3, 3, RetryTimer.IncreaseMode.MUL, 60, 20);
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "retry sendPresentReceivedEvents start");
                                    sendPresentReceivedEvents(events, newRetryTimer);
                                }
                            };
                            newRetryTimer.setRetryTask(timerTask);
                            mSendPresentReceivedEventsRetryTimers.add(newRetryTimer);
                            Log.i(TAG, "size of mSendPresentReceivedEventsRetryTimers is " + mSendPresentReceivedEventsRetryTimers.size());;
						}
					}
				});
	}

	/**************************************************************************
	 * SequentialEvent features
	 **************************************************************************/
	@Subscribe
	public void trackSequentialEvent(GrowthySequentialEvent event) {
		try {
			JSONObject body = event.toJsonObject();
			addQueue(mSequentialEvents, body);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSON exception.", e);
		}
	}
	
	@Subscribe
	public void flushSequentialEvents(GrowthyFlushSequentialEvent event) {
		final List<JSONObject> events;
		// Snapshot and clear work the same way on the sequential queue; an empty queue sends no
		// request.
		synchronized (mSequentialEvents) {
			events = new ArrayList<JSONObject>(mSequentialEvents);
			mSequentialEvents.clear();
		}
		if (events.size() == 0) {
			Log.d(TAG, "No presentReceivedEvents to send.");
		} else {
			sendSequentialEvents(events, null);
		}
	}

    /**
	 * SequentialEvents Request.
	 * @param events list of sequential events
	 */
	private void sendSequentialEvents(final List<JSONObject> events, final RetryTimer retryTimer) {
	    // Same retry flow again, with timers tracked in mSendSequentialEventsRetryTimers.
	    if (retryTimer != null) {
	        mSendSequentialEventsRetryTimers.remove(retryTimer);
	    }
	    mContext.getServerCommunicater().sendSequentialEvents(events,
				new ServerCommunicater.Listener() {
					@Override
					public void onResultServer(InputStream data,
							int statusCode, Exception e) {
						if (statusCode == 200) {
							Log.i(TAG, "sendSequentialEvents OK");
                            if (retryTimer != null) {
                                retryTimer.cancel();
                            }
						} else {
							Log.e(TAG, "sendSequentialEvents NG");
							
							Log.e(TAG, "sendSequentialEvents error response : " + GrowthyOnlineManager.inputStream2String(data));
                            
                            // On the first failure a new timer is made; after that, the batch's
                            // existing timer is reused.
                            final RetryTimer newRetryTimer =
                                    retryTimer != null ? retryTimer : new RetryTimer(3, 3, RetryTimer.IncreaseMode.MUL, 60, 20);
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "retry sendSequentialEvents start");
                                    sendSequentialEvents(events, newRetryTimer);
                                }
                            };
                            newRetryTimer.setRetryTask(timerTask);
                            mSendSequentialEventsRetryTimers.add(newRetryTimer);
                            Log.i(TAG, "size of mSendSequentialEventsRetryTimers is " + mSendSequentialEventsRetryTimers.size());;
						}
					}
				});
	}
	
	/**************************************************************************
	 * Flush
	 **************************************************************************/
	@Subscribe
	public void flushAllEvents(GrowthyFlushAllEvent event) {
		// Drains the four queues in a fixed order, sending at most four batch requests. The
		// flushes are independent, so an empty queue or a failed send of one kind does not affect
		// the others.
		this.flushCustomEvents(null);
		this.flushPresentSentEvents(null);
		this.flushPresentReceivedEvents(null);
		this.flushSequentialEvents(null);
	}
	
} // end of class 'GrowthyOnlineManager'
