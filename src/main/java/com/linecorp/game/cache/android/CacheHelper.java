/*
 * Gives callers one entry point to a CacheManager. Reads, writes, lifetime and clear calls pass
 * straight through, while callFunction runs value-producing callables on its own cached thread
 * pool through Async with the given timeout. The pool stays alive until dispose shuts it down.
 */
package com.linecorp.game.cache.android;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.network.android.http.Async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CacheHelper {
    
    @Nonnull
    private static final String TAG = CacheHelper.class.getName();
    
    public static interface CacheHelperCallback<V> {
        public abstract void call(@Nullable V value);
    }
    
    private final ExecutorService ex;
    private CacheManager cacheManager;
    /**
     * Passed unchanged to each Async this helper creates.
     */
    private long timeout = 3000;

    public CacheHelper(CacheManager cacheManager) {
        // A cached pool creates threads on demand and reuses idle ones; tasks for callFunction,
        // and for its callbacks, all run here.
        this.ex = LGEnsure.assertNotNull(Executors.newCachedThreadPool());
        this.cacheManager = cacheManager;
    }

    public CacheHelper(CacheManager cacheManager, long timeout) {
        this.ex = LGEnsure.assertNotNull(Executors.newCachedThreadPool());
        this.cacheManager = cacheManager;
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Requests the value for cache_key through Async; clbk is called on the executor with each received value.
     */
    @CheckForNull
    public <V> V callFunction(String cache_key, Class<V> klass, final Callable<V> make_value, final CacheHelperCallback<V> clbk) {
        // make_value is submitted to the pool only when Async calls this factory, not when
        // callFunction is entered.
        Callable<Future<V>> make_future = new Callable<Future<V>>() {
            @Override public Future<V> call() throws Exception {
                return ex.submit(make_value);
            }};
        return new Async(cacheManager, ex, timeout).req(make_future, cache_key, new CacheDecisionCallback<V>() {
            @Override
            public boolean recv(final V value) {
                ex.submit(new Runnable() {
                    @Override
                    public void run() {
                        clbk.call(value);
                    }});
                // The callback is queued on the pool rather than run here, so recv returns at
                // once; it reports only whether the value is non-null.
                return value != null;
            }}, klass, null, null);
    }
    
    /**
     * A plain synchronous read on the caller's thread, without the pool or a timeout.
     */
    public <V> V getData(String key, Class<V> type) {
    	return cacheManager.readLocalCachingData(key, type);
    }
    
	public void setData(String key, Object value) {
    	cacheManager.writeLocalCachingData(key, value);
    }
    
    /**
     * Queued tasks still run, but later submits from callFunction are rejected with
     * RejectedExecutionException.
     */
    public void dispose() {
        ex.shutdown();
    }

    public void setCacheLifeTimeInterval(long intervalSeconds) {
    	cacheManager.setCacheLifeTimeInterval(intervalSeconds);
    }
    
    public void clearExpiredCache() {
    	cacheManager.clearExpiredCache();
    }
    
    public void clearCacheAll() {
    	cacheManager.clearCacheAll();
    }
}
