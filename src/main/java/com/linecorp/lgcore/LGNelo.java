/*
 * Static wrapper over NeloLog. initialize builds a project name from the app id and a phase,
 * starts the logger, and stores whether that succeeded in a shared flag. sendNeloLogWithLogLevel
 * drops every log until that flag is true. After that, it attaches an optional StabilityCode field
 * and sends each call to the NeloLog method that matches the level code, passing a location only
 * when one is given.
 */
package com.linecorp.lgcore;

import android.text.TextUtils;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.enums.LGNeloDebugLevel;
import com.linecorp.lgcore.util.LGResourceUtil;
import com.nhncorp.nelo2.android.NeloLog;

public class LGNelo {
	private static final String TAG = "LGNelo";
	/**
	 * Only initialize sets this, from NeloLog.init's result; it stays false if init throws or
	 * returns false.
	 */
	private static boolean isNeloInit = false;
	
	private LGNelo() {};

	public static void initialize(String appId, String phase) {
		
		try { 
			String appVersion = LGResourceUtil.getAppVersion();
            String projectName = appId;

			// Matching ignores case; e.g. appId "game" with phase "alpha" gives
			// "game-Client-test", "dev" and "sandbox" both give "-Client-dev", and any other phase
			// keeps the bare appId. A null phase throws here and is caught below, which leaves
			// Nelo uninitialized.
			if (phase.equalsIgnoreCase("dev")) {
				projectName = projectName + "-Client-dev";
			} else if (phase.equalsIgnoreCase("alpha")) {
				projectName = projectName + "-Client-test";
			} else if (phase.equalsIgnoreCase("real")) {
				projectName = projectName + "-Client-real";
			} else if (phase.equalsIgnoreCase("sandbox")) {
				projectName = projectName + "-Client-dev";
			}

			Log.d(TAG, "Nelo init. project name:" + projectName + ", appVer:" + appVersion);
			
			isNeloInit = NeloLog.init(LGResourceUtil.getContext(), "log-collector.example", 10006, projectName, appVersion);
			Log.d(TAG, "[initNeloLog()] init end.");
        } catch (Exception e) {
            Log.e(TAG, "initNeloLog() Nelo init fail:" + e.toString());
        }
	}

	/**
	 * Nelo2에 로그 전송. 초기화되지 않았으면 전송하지 않는다.
	 * 
	 * @param logLevel LGCore 로그레벨 유형 참고 [LGNeloDebugLevel]
	 * @param errorCode 에러코드 값
	 * @param message 상세메시지
	 * @param location 로그 전송하고자 하는 위치
	 * @param stabilityValue 추가 메시지 전송<br>
	 * 			NeloLog.putCustomMessage("StabilityCode", stabilityValue); 으로 전송됨.
	 */
	public static void sendNeloLogWithLogLevel(int logLevel, String errorCode, String message, String location, String stabilityValue) {
		
		if (!isNeloInit) {
			Log.e(TAG, "Nelo2 had not initialized.");
		} else {
			// The custom field is put before the log call below, so it applies to this message.
			if (!TextUtils.isEmpty(stabilityValue)) {
				NeloLog.putCustomMessage("StabilityCode", stabilityValue);
			} else {
				Log.d(TAG, "There isn't any stabilityValue.");
			}
					
			// The int is mapped back through LGNeloDebugLevel.from; a code that matches none of
			// the five branches is only logged locally. In each branch, an empty location selects
			// the two-argument overload.
			LGNeloDebugLevel lgNeloDebugLevel = LGNeloDebugLevel.from(logLevel);
			if (lgNeloDebugLevel == LGNeloDebugLevel.DEBUG) {
				if (!TextUtils.isEmpty(location)) {
					NeloLog.debug(errorCode, message, location);
				} else {
					NeloLog.debug(errorCode, message);
				}	
			} else if (lgNeloDebugLevel == LGNeloDebugLevel.INFO) {
				if (!TextUtils.isEmpty(location)) {
					NeloLog.info(errorCode, message, location);
				} else {
					NeloLog.info(errorCode, message);
				}		
			} else if (lgNeloDebugLevel == LGNeloDebugLevel.WARN) {
				if (!TextUtils.isEmpty(location)) {
					NeloLog.warn(errorCode, message, location);
				} else {
					NeloLog.warn(errorCode, message);
				}
			} else if (lgNeloDebugLevel == LGNeloDebugLevel.ERROR) {
				if (!TextUtils.isEmpty(location)) {
					NeloLog.error(errorCode, message, location);
				} else {
					NeloLog.error(errorCode, message);
				}
			} else if (lgNeloDebugLevel == LGNeloDebugLevel.FATAL) {
				if (!TextUtils.isEmpty(location)) {
					NeloLog.fatal(errorCode, message, location);
				} else {
					NeloLog.fatal(errorCode, message);
				}
			} else {
				Log.d(TAG, "Your input loglevel does not support on Nelo2. input:" + logLevel);
			}
		}
	}
}
