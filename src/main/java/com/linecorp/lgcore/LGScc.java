/*
 * Static holder for one SCCManager and the GrowthyManager singleton, both tied to the app's
 * lifecycle. create builds them from the auth state, the stored login data and LGCore settings.
 * start, resume and pause then forward lifecycle events to them. If create was never called or
 * failed with ClassNotFoundException, these calls skip SCC and touch Growthy only if its singleton
 * exists.
 */
package com.linecorp.lgcore;

import com.linecorp.common.android.growthy.GrowthyManager;
import com.linecorp.common.android.scc.SCCFactory;
import com.linecorp.common.android.scc.SCCManager;
import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.model.LGLoginData;
import com.linecorp.lgcore.util.LGResourceUtil;

public class LGScc {
	private static final String TAG = "LGScc";
	/**
	 * Null until create succeeds; each later create replaces it.
	 */
	private static SCCManager sccManager = null;
	
	public static void create(final AuthAdapterCore authAdapterCore) {
		try {
			int authorizationState = authAdapterCore.getAuthorizationState();
            Log.d(TAG, "is called. mid:" + authAdapterCore.getMID() + ", authorizationState:" + authorizationState);
			LGLoginData loginData = LGCore.loadLoginData();

			// authorizationState 1~2는 0~1로, 그 외는 2로 전달한다.
			int aGameType;
			// Maps the auth state to a game type; e.g. state 1 gives 0, state 2 gives 1, and 0, 3
			// or any other value gives 2.
			if (authorizationState >= 1 && authorizationState <= 2) {
				aGameType = authAdapterCore.getAuthorizationState() - 1; 
			} else {
				aGameType = 2;
			}			
			
			// Growthy's login types (LINE 0, guest 1, other 2) are the game types given to scc.
			GrowthyManager.getInstance(LGResourceUtil.getContext(), authAdapterCore.getMID(), aGameType);

			Log.i(TAG, "scc address:" + loginData.serverAddress().SCCSERVER_ADDRESS
					);
			// loginData is dereferenced with no null check, so create needs stored login data with
			// a server address.
			sccManager = SCCFactory.createInstance(
					LGResourceUtil.getContext(), 
					loginData.serverAddress().SCCSERVER_ADDRESS,
					LGCore.getInstance().getAppId(), 
					authAdapterCore.getMID(), 
					aGameType,
					LGCore.getInstance().getLogLevel());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The SCC manager is started only if it exists, but growthy(true) runs on every call.
	 */
	public static void start() {
        Log.d(TAG, "is called. sccManager:" + sccManager);
		if (sccManager != null) {
			sccManager.start();
		}
		growthy(true);
        Log.d(TAG, "is finished.");	
	}
	
	public static void resume() {
        Log.d(TAG, "is called. sccManager:" + sccManager);
		if (sccManager != null) {
			sccManager.resume(LGResourceUtil.getContext());
		}
		growthy(true);
        Log.d(TAG, "is finished.");	
	}

	/**
	 * Mirror of resume: suspends SCC and stops Growthy.
	 */
	public static void pause() {
        Log.d(TAG, "is called. sccManager:" + sccManager);
		if (sccManager != null) {
			sccManager.suspend(LGResourceUtil.getContext());
		}
		growthy(false);
        Log.d(TAG, "is finished.");	
	}

	/** Starts or stops growthy with the session, once create() has made it. */
	private static void growthy(boolean start) {
		// The no-argument getInstance returns the instance built in create; a null result makes
		// this a no-op.
		GrowthyManager growthy = GrowthyManager.getInstance();
		if (growthy != null) {
			if (start) {
				growthy.start();
			} else {
				growthy.stop();
			}
		}
	}
}
