/*
 * Wraps another LGCoreListener so that every callback runs on a new thread, and holds back pause,
 * resume, restart and exit callbacks until onGameStart has finished. Four semaphores, one per
 * gated callback, start with no permits, and onGameStart adds one permit to each after the wrapped
 * listener returns. A gated callback takes its permit, calls the wrapped listener and gives the
 * permit back. As a result, callbacks of one kind run one at a time, while different kinds can
 * overlap.
 */
package com.linecorp.lgcore;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.enums.LGCoreCommand;
import com.linecorp.lgcore.listener.LGCoreListener;
import com.linecorp.lgcore.model.LGLoginData;

import java.util.concurrent.Semaphore;

import org.json.JSONObject;

/**
 * Passes callbacks to the listener given in the constructor, each in a new Thread.
 * Pause, resume, restart and exit callbacks wait until onGameStart has been delivered,
 * except when they come from INIT or LOGIN (and, for restart, DeleteAuthInfo).
 */
class WeaklyOrderedCoreListener implements LGCoreListener {
	private static final String TAG = WeaklyOrderedCoreListener.class.getName();
	private final LGCoreListener base;
	

	/**
	 * Each semaphore is created with one permit that the constructor takes, leaving zero until
	 * onGameStart releases.
	 */
	private Semaphore authorize_onGameRestart = new Semaphore(1);
	private Semaphore authorize_onGameExit = new Semaphore(1);
	private Semaphore authorize_onGamePause = new Semaphore(1);
	private Semaphore authorize_onGameResume = new Semaphore(1);

	public WeaklyOrderedCoreListener(LGCoreListener base) {
		super();
		this.base = base;
		// On a new one-permit semaphore acquire returns at once; it throws only if the
		// constructing thread is already interrupted.
		try {
			authorize_onGameRestart.acquire();
			authorize_onGameExit.acquire();
			authorize_onGamePause.acquire();
			authorize_onGameResume.acquire();
		} catch (InterruptedException e) {
			Log.e(TAG, "should never happen!", e);
		}
	}

	@Override
	public void onGameStart(final int command, final int status, final LGLoginData data) {
		// Each callback starts its own thread, so the caller returns at once and the delivery
		// order between threads is not fixed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				WeaklyOrderedCoreListener.this.base.onGameStart(command, status, data);
				// Permits are released only after base.onGameStart returns, so gated callbacks
				// cannot overlap it; each call to onGameStart adds one more permit per semaphore.
				WeaklyOrderedCoreListener.this.authorize_onGameRestart.release();
				WeaklyOrderedCoreListener.this.authorize_onGameExit.release();
				WeaklyOrderedCoreListener.this.authorize_onGamePause.release();
				WeaklyOrderedCoreListener.this.authorize_onGameResume.release();
			}
		}).start();
	}

	@Override
	public void onGamePause(final int command, final int status, final JSONObject errJson, final JSONObject rstData) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Records whether a permit was taken, so only gated calls give one back.
				boolean gated = false;
				try {
					// INIT and LOGIN are delivered without waiting for onGameStart. The release
					// below runs only for gated calls, so these calls add no permit.
					if (command != LGCoreCommand.CMD_INIT.getCode() && command != LGCoreCommand.CMD_LOGIN.getCode()) {
						Log.d(TAG, "onGamePause called in command:" + command);
						gated = true;
						// Blocks until onGameStart or an earlier gated pause releases the permit.
						authorize_onGamePause.acquire();
					} else {
						Log.d(TAG, "onGamePause called in INIT or LOGIN. command:" + command);
					}
				} catch (InterruptedException e) {
					Log.i(TAG, "onGamePause thread interrupted!");
				}
				WeaklyOrderedCoreListener.this.base.onGamePause(command, status, errJson, rstData);
				if (gated) {
					// Returning the permit lets the next waiting gated pause proceed.
					WeaklyOrderedCoreListener.this.authorize_onGamePause.release();
				}
			}
		}).start();
	}

	@Override
	public void onGameResume(final int command, final int status, final JSONObject errJson, final JSONObject rstData) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean gated = false;
				try {
					// Same gating as onGamePause but on its own semaphore, so resumes wait only on
					// onGameStart and on each other.
					if (command != LGCoreCommand.CMD_INIT.getCode() && command != LGCoreCommand.CMD_LOGIN.getCode()) {
						Log.d(TAG, "onGameResume called in command:" + command);
						gated = true;
						authorize_onGameResume.acquire();
					} else {
						Log.d(TAG, "onGameResume called in INIT or LOGIN. command:" + command);
					}
				} catch (InterruptedException e) {
					Log.i(TAG, "onGameResume thread interrupted!");
				}
				WeaklyOrderedCoreListener.this.base.onGameResume(command, status, errJson, rstData);
				if (gated) {
					WeaklyOrderedCoreListener.this.authorize_onGameResume.release();
				}
			}
		}).start();
	}

	@Override
	public void onGameRestart(final int command, final int status, final JSONObject errJson, final JSONObject rstData) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean gated = false;
				try {
					// Restart also skips the gate for DeleteAuthInfo, so that command's restart is
					// not held back even before onGameStart.
					if (command != LGCoreCommand.CMD_INIT.getCode() // don't care.
							&& command != LGCoreCommand.CMD_LOGIN.getCode() // don't care.
							&& command != LGCoreCommand.CMD_DEL_AUTH_INFO.getCode()) { // don't care.
						Log.d(TAG, "onGameRestart called in command:" + command);
						gated = true;
						authorize_onGameRestart.acquire();
					} else {
						Log.d(TAG, "onGameRestart called in INIT, LOGIN, DeleteAuthInfo. command:" + command);
					}
				} catch (InterruptedException e) {
					Log.i(TAG, "onGameRestart thread interrupted!");
				}
				WeaklyOrderedCoreListener.this.base.onGameRestart(command, status, errJson, rstData);
				if (gated) {
					WeaklyOrderedCoreListener.this.authorize_onGameRestart.release();
				}
			}
		}).start();
	}

	@Override
	public void onGameExit(final int command, final int status, final JSONObject errJson, final JSONObject rstData) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean gated = false;
				try {
					// Exit uses the same two exemptions as pause and resume.
					if (command != LGCoreCommand.CMD_INIT.getCode() // don't care.
							&& command != LGCoreCommand.CMD_LOGIN.getCode()) { // don't care.
						Log.d(TAG, "onGameExit called in command:" + command);
						gated = true;
						authorize_onGameExit.acquire();
					} else {
						Log.d(TAG, "onGameExit called in INIT or LOGIN. command:" + command);
					}
				} catch (InterruptedException e) {
					Log.i(TAG, "onGameExit thread interrupted!");
				}
				WeaklyOrderedCoreListener.this.base.onGameExit(command, status, errJson, rstData);
				if (gated) {
					WeaklyOrderedCoreListener.this.authorize_onGameExit.release();
				}
			}
		}).start();
	}

	@Override
	public void onInAppBillingResult(final int command, final int status, final JSONObject errJson, final JSONObject rstData) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Not gated: the wrapped listener is called as soon as the thread starts, with no
				// order relative to other callbacks.
				WeaklyOrderedCoreListener.this.base.onInAppBillingResult(command, status, errJson, rstData);

			}
		}).start();
	}

	@Override
	public void onNoticeResult(final int command, final int status, final JSONObject errJson, final JSONObject rstData) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Also ungated, like billing results.
				WeaklyOrderedCoreListener.this.base.onNoticeResult(command, status, errJson, rstData);

			}
		}).start();
	}
}
