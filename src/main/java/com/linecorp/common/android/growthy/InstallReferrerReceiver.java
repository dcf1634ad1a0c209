/*
 * Receives a broadcast carrying an install referrer and stores its "referrer" extra in the private
 * "SCC_PrefName" preferences under "InstallReferrer", replacing any earlier value.
 */
package com.linecorp.common.android.growthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.linecorp.game.commons.android.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {

	private static final String TAG = InstallReferrerReceiver.class.getName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "is called.");
		String referrer = intent.getStringExtra("referrer");
		Log.d(TAG, "Install referrer : "+referrer);

		// A missing or empty extra leaves any stored value untouched.
		if (!TextUtils.isEmpty(referrer)) {
			SharedPreferences prefs = context.getSharedPreferences("SCC_PrefName", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("InstallReferrer", referrer);
			// commit writes synchronously, so the value is saved before onReceive returns.
			prefsEditor.commit();
			Log.d(TAG, "Save install referrer in SharedPreferences");
		}
		Log.d(TAG, "is finished.");
	}

}
