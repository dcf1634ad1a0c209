/*
 * Keeps values as JSON strings in the private SharedPreferences file "LocalCacheManager", under an
 * MD5 of the prefixed key, with no buffering, encryption or expiry. Writes go through
 * Editor.apply, found by reflection, when the platform is SDK 9 or later and the lookup worked,
 * and through commit otherwise. sync and clearExpiredCache do no work, and clearCacheAll empties
 * the whole preferences file.
 */
package com.linecorp.game.cache.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SafeCacheManager implements CacheManager {
	private final static String TAG = LGEnsure.assertNotNull(SafeCacheManager.class.getName());
	private final static String LocalCachingDataPrefix = "LocalCacheManager";
	private static long cacheLifeTimeInterval_s = 30*60L;

	private SharedPreferences prefs;
	@Nonnull
	private Gson gson = new Gson();

	// from android-2.3
	@Nullable
	private Method apply_method;
	
	SafeCacheManager(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = LGEnsure.assertNotNull(context.getSharedPreferences(LocalCachingDataPrefix, 0));
		try { apply_method = getApplyMethod(); } catch (Exception e) { Log.d(TAG, "failed to get the SharedPreferences.Editor#apply method."); }
	}
	
	@Override
	@Nullable
	public <T> T readLocalCachingData(String cacheKey, Class<T> clazz) {
		// A missing key reads as "", so the method returns null.
		String text = prefs.getString(makeCacheKey(cacheKey), "");
		Log.d(TAG, "readLocalCachingData : " + text);
		T response = null;
		if (text != null && text.length() > 0) {
			try {
				response = gson.fromJson(text, clazz);
			} catch (JsonSyntaxException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return response;
	}

	@Override
	public <T> void writeLocalCachingData(String cacheKey, @Nullable T response) {
		// Gson turns a null response into the text "null", which a later read parses back to null,
		// so null overwrites the entry rather than removing it.
		String text = gson.toJson(response);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(makeCacheKey(cacheKey), text);
		// apply saves in the background and commit saves before returning; if invoking apply
		// throws, the same editor is committed instead.
		if ((Build.VERSION.SDK_INT >= 9) && apply_method != null) {
			try {
				apply_method.invoke(editor);
			} catch (Exception e) {
				Log.e(TAG, "failed to use #apply on SharedPreferences.Editor object.", e);
				editor.commit();
			}
		} else {
			editor.commit();
		}
	}
	
	/**
	 * Throws if the platform has no Editor.apply, which the constructor catches.
	 */
	public Method getApplyMethod() throws ClassNotFoundException, SecurityException, NoSuchMethodException {
        Class<?> spe = Class.forName("android.content.SharedPreferences$Editor");
        return spe.getMethod("apply");
	}
	
	/**
	 * Same prefix-and-MD5 scheme as AsyncSqlCacheManager, so equal keys give equal stored names.
	 */
	private String makeCacheKey(String key) {
		return makeMD5(LocalCachingDataPrefix + "_" + key);
	}
	
	/**
	 * Two lowercase hex digits per digest byte, or an empty string if MD5 is unavailable.
	 */
	private String makeMD5(String param){
		StringBuffer md5 = new StringBuffer();
		
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(param.getBytes());

			for(int i=0; i < digest.length; i++){ 
			    md5.append(Integer.toString((digest[i] & 0xf0) >> 4, 16));
			    md5.append(Integer.toString(digest[i] & 0xf, 16)); 
			}

		} catch (NoSuchAlgorithmException e){
			Log.e(TAG, "Fail MD5", e);
		}
		
		return md5.toString();
	}

	@Override
	public void sync() throws InterruptedException {
	}
	
	@Override
	public void setCacheLifeTimeInterval(long intervalSeconds) {
		// Stores the interval, but no method here applies an expiry.
		Log.d(TAG, "setCacheLifeTimeInterval(do nothing) : " + intervalSeconds);
		cacheLifeTimeInterval_s = intervalSeconds;
	}
	
	@Override
	public void clearExpiredCache() {
		// this class does not support expiration
		Log.d(TAG, "clearExpiredCache(do nothing).");
        synchronized(prefs) {
		}
	}
	
	@Override
	public void clearCacheAll() {
		Log.d(TAG, "clearCacheAll.");
        synchronized(prefs) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
		}
	}
}
