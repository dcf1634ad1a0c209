package com.linecorp.lgcore;

import android.app.Application;
import android.os.AsyncTask;

import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.cache.android.CacheManagerModule;
import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.commons.android.shaded.dagger.ObjectGraph;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;

import jp.line.android.sdk.LineSdkContextManager;

/**
 * Application that owns the dependency graph, the cache manager lifecycle and a small locked
 * key-value store.
 */
public class LGCoreApplication extends Application {

	private final static String TAG = "LGCoreAppLication";
	
	private ObjectGraph og;
	{
		og = ObjectGraph.create(new CacheManagerModule(this));
	}

	/**
	 * A failure is only logged and the old graph is kept, so callers cannot tell whether the
	 * modules were added.
	 */
	public LGCoreApplication extendObjectGraph(Object... modules) {
		try {
			og = og.plus(modules);
		} catch (Throwable t) {
			Log.e(TAG, "error while extending object graph!", t);
		}

		return this;
	}

	public <T> T daggerGet(Class<T> klass) {
		return og.get(klass);
	}
	
    @Override
    public void onCreate() {
        super.onCreate();
        
        android.util.Log.d(TAG, "[LGCoreApplication.onCreate]");
        // The LINE SDK must be initialized with the application before cache preloading or other
        // SDK use.
        LineSdkContextManager.initialize(this);
        
        preloadCache();
        android.util.Log.d(TAG, "[LGCoreApplication.onCreate] context(this):" + this + ", sdkVersion:" + LGCoreConstants.getVersion());
    }
    
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Pushes pending cache writes before shutdown; an interrupt only logs and the sync may be
		// left unfinished.
		CacheManager cm = daggerGet(CacheManager.class);
		try {
			cm.sync();
		} catch (InterruptedException e) {
			Log.e(TAG, "waiting on cache manager synchronization failed.");
		}
	}
        
    void preloadCache() {
    	// Builds the cache manager off the main thread so the first foreground lookup finds it
    	// ready; the result is not used.
    	new AsyncTask<Void, Void, CacheManager>() {

			@Override
			protected CacheManager doInBackground(Void... params) {
				Log.d(TAG, "loading cache manager");
				CacheManager cm = daggerGet(CacheManager.class);
				Log.d(TAG, "cache manager loaded");
				return cm;
			}}.execute();
    }
    
	/**
	 * Values are wrapped in Optional so load can spot entries not written through save; guarded by
	 * lock.
	 */
	Map<Object, Object> data = new HashMap<Object, Object>();
	Object lock = new Object();

	/**
	 * Save the given value in the given key. The value must not be
	 * <code>null</code>.
	 * 
	 * @param key
	 *            the key to save <code>val</code>.
	 * @param val
	 *            the value to store at <code>key</code>.
	 * @return the previous entry stored at <code>key</code>, or
	 *         <code>null</code> if there was none.
	 */
	public <K, V> Object save(K key, V val) {
		LGEnsure.logParams(TAG, "save", "key", key, "val", val);
		synchronized (lock) {
			// Optional.of rejects null, which enforces the non-null value rule in the doc comment.
			return data.put(key, Optional.of(val));
		}
	}

	/**
	 * Call {@link #load(Object, Callable) load(key, null)}.
	 */
	public <K, V> V load(K key) throws Exception {
		return load(key, null);
	}

	/**
	 * Load object at <code>key</code>. If the key holds stored data, return
	 * it. Otherwise use <code>val_recipe</code> to create and store the value
	 * at <code>key</code>.
	 * 
	 * @param key
	 *            key to load object from.
	 * @param val_recipe
	 *            recipe from which to generate object <code>val</code> at
	 *            <code>key</code>. In case <code>val_recipe</code> is
	 *            <code>null</code> and <code>key</code> does not hold an
	 *            object then an error is raised because no data can be
	 *            generated for it.
	 * @return the object at <code>key</code>.
	 */
	public <K, V> V load(K key, @Nullable Callable<V> val_recipe)
			throws Exception {
		LGEnsure.logParams(TAG, "load", "key", key, "val_recipe", val_recipe);
		synchronized (lock) {
			if (key == null)
				throw new Error("null key!");
			// The unchecked cast succeeds for any stored object; the instanceof check below
			// catches wrong types.
			Optional<V> res = (Optional<V>) data.get(key);
			V ret;
			if (res == null) {
				if (val_recipe == null)
					throw new Error(
							"Trying to load uncreated data without giving a building recipe! -> "
									+ key);
				// The recipe runs while the lock is held, so a slow recipe blocks every other save
				// and load.
				ret = val_recipe.call();
				data.put(key, Optional.of(ret));
			} else {
				if (res instanceof Optional) {
					ret = ((Optional<V>) res).get();
				} else {
					throw new Error(
							"Data store corrupted with object of invalid type! -> "
									+ res);
				}
			}
			return ret;
		}
	}
}
