package com.linecorp.game.cache.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A CacheManager using SharedPreferences as backend.
 *
 */
public class AsyncCacheManager implements CacheManager {

	/**
	 * Memory reads and writes happen at once, while a background thread saves changes to
	 * SharedPreferences every ASYNC_WRITER_PERIOD_s seconds.
	 */
	@Nonnull private final static String TAG="AsyncCacheManager";

	/**
	 * period for writing data to the shared-preferences - in the background
	 */
  private static final int ASYNC_WRITER_PERIOD_s = 5;

	/**
	 * IN_MEMORY_CACHE_EXPIRE_DELAY_s
	 *
	 * expire delay of the in-memory cache, counted from the last access.
	 */
	private static final int IN_MEMORY_CACHE_EXPIRE_DELAY_s = 60;

	// name of the shared-preferences file and prefix of the cache keys
	private static final String LocalCachingDataPrefix = "LocalCacheManager";

	/**
   * extension: SharedPreferences#apply
   *
   * to use SharedPreferences.Editor#apply instead of SharedPreferences.Editor#commit
   * on Android API Level 9 or later
   *
   * apply does not return the commit result and is done asynchronously,
   * which is faster than commit. apply is not available under API Level 9,
   * so it is looked up by reflection and stays null when missing.
   */
	@Nullable private static Method apply_method;

  /**
   * Looks the method up by name so this class still loads on platforms where Editor has no apply.
   */
  public Method getApplyMethod()
    throws ClassNotFoundException, SecurityException, NoSuchMethodException {
    final Class<?> sharedpref_editor_class = Class.forName("android.content.SharedPreferences$Editor");
    return sharedpref_editor_class.getMethod("apply");
  }


	/**
	 * cacheLifeTimeInterval_s
	 *
	 * default life time: 30 minutes
	 *
	 * life time of the locally saved data; stored only, not applied
	 *
	 * in seconds
	 */
	private static long cacheLifeTimeInterval_s = 30 * 60;


  /**
   * Entries drop out 60 seconds after their last access; reads then fall back to
   * SharedPreferences.
   */
  private final Cache<String, Object> inmem_cache =
    CacheBuilder.newBuilder().expireAfterAccess(IN_MEMORY_CACHE_EXPIRE_DELAY_s, TimeUnit.SECONDS).build();

  /**
   * objects waiting written
   */
	private final Cache<String, Object> waiting_write =
      CacheBuilder.newBuilder().build();

  /**
   * The writer notifies this after every round; sync() waits on it.
   */
  private Object signal_safe_point = new Object();

	private SharedPreferences prefs;
	@Nonnull private Gson gson = new Gson();

	/**
	 * Never stops. Each round sleeps, takes and clears every pending write under the waiting_write
	 * lock, writes them outside the lock, then signals signal_safe_point.
	 */
	private class AsyncCacheWriterThread extends Thread {
	  private static final String TAG = "AsyncCacheManager#AsyncWriter";
    private final Gson gson = new Gson();

    @Override
    @SuppressWarnings("deprecation")
	  public void run() {
      while (true) {
        try {
          // An interrupt only cuts the sleep short; it cannot stop the loop.
          Thread.sleep(ASYNC_WRITER_PERIOD_s * 1000);
        } catch (InterruptedException e) {
          /* ignore */
        }
        final Map<String, Object> view;
        synchronized(waiting_write) {
          view = ImmutableMap.copyOf(waiting_write.asMap());
          waiting_write.invalidateAll();
        }
        for (Map.Entry<String, Object> e : view.entrySet()) {
          final String key = e.getKey();
          final Object towrite = e.getValue();
          // Skips a value that a newer write replaced after the snapshot; the newer one is saved
          // next round.
          if (waiting_write.getIfPresent(key) != null) {
            Log.d(TAG, "skipping writing cache for key: " + key + " (new value appeared)");
            continue;
          }
          Log.d(TAG, "writing cache for key: " + key);
          final String text = gson.toJson(towrite);
          final SharedPreferences.Editor editor = prefs.edit();
          editor.putString(key, text);
          // apply is used where available, and commit is the fallback if the reflective call
          // throws.
          if (Build.VERSION.SDK_INT >= 9 && apply_method != null) {
            try {
              apply_method.invoke(editor);
            } catch (Exception excep) {
              Log.e(TAG, "failed to use #apply on SharedPreferences.Editor object.", excep);
              editor.commit();
            }
          } else {
            editor.commit();
          }
        }

        synchronized (signal_safe_point) {
          signal_safe_point.notify();
        }
      }
	  }
  }

	AsyncCacheManager(Context context) {
		LGEnsure.logParams(TAG, "new AsyncCacheManager",
		    "context", context);

		// - initialize private members
		prefs = LGEnsure.assertNotNull(context.getSharedPreferences(LocalCachingDataPrefix, Context.MODE_PRIVATE));
		// The writer starts before apply_method is set, so its first round may still use commit.
		new AsyncCacheWriterThread().start();
    // - save apply method for later check
    try {
      apply_method = getApplyMethod();
    } catch (Exception e) {
      Log.d(TAG, "failed to get the SharedPreferences.Editor#apply method.");
    }
	}

	/**
	 * readLocalCacingData
	 *
	 * read locally cached value from in memory cache or SharedPreferences.
	 * a value read from SharedPreferences is put back into the in memory cache.
	 */
	@Override
	@Nullable
	@SuppressWarnings("unchecked")
	public <T> T readLocalCachingData(String cacheKey, Class<T> clazz) {
		final String key = makeCacheKey(cacheKey);
		// Locks on the interned form of the hash string returned by makeCacheKey.
		synchronized(key.intern()) {
		  final Object response;
		  final Object obj = inmem_cache.getIfPresent(key);
		  if (obj != null) {
        // - 1. read data from in-memory cache
        Log.d(TAG, "read through in memory cache for key: " + key);
        response = clazz.cast(obj);
		  } else {
  		  // - 2. fall-back to read data from shared-preferences
        Log.d(TAG, "read through shared preferences for key: " + key);
        // A missing key gives "", which is read as no data and returns null.
        final String text = prefs.getString(key, "");
        Log.d(TAG, "raw data:(key=>" + key + "): " + text);
        Object readObj = null;
        if (text != null && text.length() > 0) {
          try {
            // Malformed JSON is logged and returns null instead of throwing.
            readObj = gson.fromJson(text, clazz);
          } catch (JsonSyntaxException e) {
            Log.e(TAG, e.getMessage(), e);
            readObj = null;
          }
        }
        response = readObj;
        if (response != null) {
          // - 3. write-back to in-memory cache with expiration delay
          this.inmem_cache.put(key, response);
        }
      }
      return (T) response;
	  }
	}

	/**
   * writeLocalCacingData
   *
	   * to write cache data into the in-memory cache and queue it
	   * for the shared-preferences writer
	   */
	@Override
	public <T> void writeLocalCachingData(String cacheKey, @Nullable T towrite) {
		final String key = makeCacheKey(cacheKey);
		synchronized (key.intern()) {
	    final Object from_cache = this.inmem_cache.getIfPresent(key);
  	  // A null towrite drops the in-memory entry and queues a JSON null. A value equal to the
  	  // cached one is neither stored nor queued.
  	  if (towrite == null) {
        this.inmem_cache.invalidate(key);
        synchronized (waiting_write) {
          waiting_write.put(key, JsonNull.INSTANCE);
        }
  	  } else if (from_cache == null || !towrite.equals(from_cache)) {
        this.inmem_cache.put(key, towrite);
        synchronized (waiting_write) {
          waiting_write.put(key, towrite);
        }
  	  }
		}
	}

	/**
	 * for each cachekey, it should be a MD5 hash converted string.
	 */
	private String makeCacheKey(String value) {
		// The key is always prefix + "_" + value, hashed to hex; if MD5 is unavailable the result
		// is "".
		final String cachekey = LocalCachingDataPrefix + "_" + value;
		return makeMD5(cachekey.intern());
	}

	// md5
	private String makeMD5(String key) {
		StringBuffer hexString = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so keys with non-ASCII text may hash
			// differently on other platforms.
			byte[] digest = md5.digest(key.getBytes());

			for (int i = 0 ; i < digest.length ; i++) {
				// Two hex digits per byte, high nibble first, so a 16-byte digest gives 32
				// lowercase characters.
				hexString.append(Integer.toString( (digest[i] & 0xf0) >> 4, 16 ));
				hexString.append(Integer.toString( digest[i] & 0x0f , 16 ));
			}
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "Fail MD5", e);
		}

		return hexString.toString();
	}

  /**
   * wait until the background writer has finished its next round.
   */
  @Override
  public void sync() throws InterruptedException {
    // Waits for the writer's next notify without checking any condition. If no round finishes
    // later, this blocks indefinitely.
    synchronized (signal_safe_point) {
      signal_safe_point.wait();
    }
  }

  /**
   * setCacheLifeTimeInterval : sets the master life time interval default: 30 minutes
   *
   * @param intervalSeconds
   */
  @Override
  public void setCacheLifeTimeInterval(long intervalSeconds) {
  	Log.d(TAG, "setCacheLifeTimeInterval(do nothing) : " + intervalSeconds);
  	// The value is stored but nothing reads it.
  	cacheLifeTimeInterval_s = intervalSeconds;
  }

  @Override
  public void clearExpiredCache() {
    Log.d(TAG, "clearExpiredCache(do nothing).");
    synchronized (prefs) {
      // does nothing
    }
  }

  @Override
  public void clearCacheAll() {
    Log.d(TAG, "clearCacheAll.");
    // Clears the in-memory cache, pending writes and SharedPreferences.
    inmem_cache.invalidateAll();
    synchronized (waiting_write) {
      waiting_write.invalidateAll();
    }
    synchronized (prefs) {
      final SharedPreferences.Editor editor = prefs.edit();
      editor.clear();
      editor.commit();
    }
  }
}
