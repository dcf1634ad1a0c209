package com.linecorp.lgcore;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.util.LGResourceUtil;
import com.nhn.npush.NPushMessaging;

public class LGNpush {
	private static final String TAG = "LGNpush";
	/**
	 * The same value must be passed to checkManifest, register, unregister and getDeviceId so they
	 * all refer to one registration.
	 */
	private static final int NPUSH_CHECK_MANIFEST_HASH = 17;
	
	/**
	 * nPush에 등록을 시도한다.
     * manifest 체크가 실패하면 등록하지 않고 false를 return한다.
     *     
	 * @param nPushServiceName nPush 서비스 이름
	 * @return true/false
	 */
	public static boolean registerNPushClient(String nPushServiceName) {
		boolean ret = false;
		int errorCode = NPushMessaging.checkManifest(LGResourceUtil.getContext(), NPUSH_CHECK_MANIFEST_HASH);
		Log.d(TAG, "[registerNPushClient] errorCode:" + errorCode);
		// Any nonzero code from checkManifest skips registration entirely and reports false.
		if (errorCode != 0) {
			ret = false;
		} else {
			ret = NPushMessaging.register(LGResourceUtil.getContext(), nPushServiceName, NPUSH_CHECK_MANIFEST_HASH);
		}
		
		Log.d(TAG, "[registerNPushClient] result:" + ret);
		return ret;
	}
	
	/**
	 * nPush 등록을 해제한다.
	 */
	public static void unregisterNPushClient() {
		Log.d(TAG, "[unregisterNPushClient] start");
		NPushMessaging.unregister(LGResourceUtil.getContext(), NPUSH_CHECK_MANIFEST_HASH);
		Log.d(TAG, "[unregisterNPushClient] end");
	}
	
	/**
	 * nPush에 등록 후, device id를 얻어오는 메서드.
	 * 
	 * @return Device Id
	 */
	public static String getNPushDeviceId() {
		Log.d(TAG, "[getNPushDeviceId] start");
		String ret = NPushMessaging.getDeviceId(LGResourceUtil.getContext(), NPUSH_CHECK_MANIFEST_HASH);
		Log.d(TAG, "[getNPushDeviceId] result:" + ret);
		return ret;
	}
}
