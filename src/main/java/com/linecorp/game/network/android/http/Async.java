/*
 * Waits on a request future for at most async_timeout_ms and returns its result, or else a cached
 * value. Results go to a CacheDecisionCallback on the callback executor, and they are stored in
 * the cache when that callback returns true. req and reqWith follow the same path; req reads and
 * writes the cache through the CacheManager directly, reqWith through a HttpResponseCacheHelper
 * over it. A future that misses the first wait passes to a background task that waits up to
 * safe_timeout() longer. That task then delivers the late result, the error value or the timeout
 * value, and cancels the future.
 */
package com.linecorp.game.network.android.http;

import com.linecorp.game.cache.android.CacheDecisionCallback;
import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.commons.android.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;

public class Async {
	private static final String TAG = Async.class.getName();

	private final ExecutorService callback_executor;
	private final long async_timeout_ms;
    private final CacheManager cacheManager					;

	public interface Receiver<V> {
		void recv(@Nullable V resp);
	}
	
	private static final long MINIMUM_SAFE_TIMEOUT = 10000;
	// Ten times the configured timeout, but never less than MINIMUM_SAFE_TIMEOUT.
	private long safe_timeout() {
		// For example, 500 ms gives max(5000, 10000) = 10000 ms, and 3000 ms gives 30000 ms.
		return Math.max(async_timeout_ms*10, MINIMUM_SAFE_TIMEOUT);
	}

	public Async(CacheManager oref, ExecutorService ex, long timeout_ms) {
		callback_executor	= ex	;
		async_timeout_ms	= timeout_ms;
		cacheManager		= oref	;
	}

	// Executing a Timeout-safe Async#req
	@SuppressWarnings("unchecked")
	public <V>
	V req(Callable<Future<V>> makeFuture, final String cacheKey, final CacheDecisionCallback<V> clbk, Class<? extends V> klass, final V error_client_response, final V timeout_response) {
		// Returns the future's result if it arrives in time. Otherwise, whether makeFuture throws,
		// it returns null, the result is null or the wait times out, it returns what the cache
		// manager holds for cacheKey and klass. On the first three of these paths the callback
		// gets error_client_response; on timeout it is fed later by the background task.
		Log.i(TAG, "async_timeout_ms:" + async_timeout_ms);
		final Future<V> future_response;
		try {
			future_response = makeFuture.call();
		} catch (Exception e) {
			Log.e(TAG, "error while creating future for Async#req execution.", e);
			execAsyncCallback(clbk, error_client_response);
			return (V)cacheManager.readLocalCachingData(cacheKey, klass);
		}

		V client_response = null;
		if (future_response == null) {
			Log.e(TAG, "received a null value from the future creation procedure in Async#req.");
			execAsyncCallback(clbk, error_client_response);
			client_response = (V)cacheManager.readLocalCachingData(cacheKey, klass);
		} else {
			try {
				Log.d(TAG, "will be called getFuture.");
				// Blocks the caller for at most async_timeout_ms; getFuture turns interruption and
				// execution failures into null, so only a timeout reaches the catch below.
				client_response = getFuture(future_response, async_timeout_ms, TimeUnit.MILLISECONDS);
				if (client_response == null) {
					Log.e(TAG, "null response from future! propagating error_client_response to callback!.");
					execAsyncCallback(clbk, error_client_response);
					client_response = (V)cacheManager.readLocalCachingData(cacheKey, klass);
				} else {
					final V response = client_response;
					// The wrapper ignores its argument and passes the captured response, which is
					// the same object, and it writes the cache only when clbk returns true and a
					// cacheManager exists.
					execAsyncCallback(new CacheDecisionCallback<V>() {

						@Override
						public boolean recv(V resp) {
							Log.i(TAG, ">>> execAsyncCallback <<< ");
							final boolean writeCache = clbk.recv(response);
	
							boolean result = false ;
							if(writeCache && cacheManager != null) {
								result = true ;
								cacheManager.writeLocalCachingData(cacheKey, response);
							}
	
							return result ;
						}
					}, client_response);
				}
			} catch (TimeoutException e) {
				Log.i(TAG, "timeout occurred. async_timeout_ms:" + async_timeout_ms);
				// The first wait expired while the future may still be running, so a second,
				// longer wait happens on the executor and the caller gets the cached value right
				// away.
				callback_executor.submit(new Runnable() {
					@Override public void run() {
						long safe_timeout = safe_timeout();
						try {
							Log.d(TAG, "timeout case - getFuture again(safe_timeout:" + safe_timeout + ").");
							// With async_timeout_ms at 500 this waits up to 10000 ms more, about
							// 10.5 seconds from the start of req.
							final V resp2 = getFuture(future_response, safe_timeout, TimeUnit.MILLISECONDS);
							Log.d(TAG, "future get - resp:" + (resp2 == null ? "resp is null." : "resp is not null."));
							if (resp2 != null ) {
								Log.d(TAG, "call execAsyncCallback again.");
								execAsyncCallback(new CacheDecisionCallback<V>() {
									@Override
									public boolean recv(V resp){
										Log.i(TAG, ">>> [second] execAsyncCallback start<<< ");

										final boolean writeCache = clbk.recv(resp);
										Log.i(TAG, ">>> [second] execAsyncCallback end<<< ");
										boolean result = false ;
										if(writeCache && cacheManager != null) {
											result = true ;
											cacheManager.writeLocalCachingData(cacheKey, resp);
										}
										return result ;
									}
								}, resp2);
							} else {
								Log.e(TAG, "resp is null. callback recv with error_client_response.");
								// A null late result, from a failure or an interruption, gives the
								// client error_client_response; it is called directly because this
								// task already runs on the executor.
								clbk.recv(error_client_response);
							}
							Log.d(TAG, "callback recv called.");
						} catch (TimeoutException e) {
							Log.e(TAG, "Safe timeout ("+safe_timeout+"ms) reached!", e);
							clbk.recv(timeout_response);	// once the safe timeout is reached, this timeout_response value must be delivered to client.
						} finally {
							Log.d(TAG, "future response will be stopped.");
							// Runs on every outcome; cancelling a future that has already finished
							// has no effect, and one still running after the safe timeout is
							// cancelled with interruption.
							future_response.cancel(true);
							Log.d(TAG, "future response stopped.");
						}
					 }
				});
				client_response = (V)cacheManager.readLocalCachingData(cacheKey, klass);
		        Log.i(TAG, "end of req.");
			}
		}
		return client_response ;
	}
	
    @SuppressWarnings("unchecked")
	public <V extends Object>
            V reqWith(Callable<Future<V>> makeFuture, final String cacheKey, final CacheDecisionCallback<V> clbk, Class<V> klass, final V error_client_response, final V timeout_response) {
        // Same flow as req, but cache reads and writes go through a helper built over
        // cacheManager, and klass must be exactly V's class.
        final HttpResponseCacheHelper httpResponseCacheHelper = new HttpResponseCacheHelper(cacheManager);

        Log.i(TAG, "async_timeout_ms:" + async_timeout_ms);
		final Future<V> future_response;
		try {
			future_response = makeFuture.call();
		} catch (Exception e) {
			Log.e(TAG, "error while creating future for Async#req execution.", e);
			execAsyncCallback(clbk, error_client_response);
            return (V) httpResponseCacheHelper.getCachedResponseWithClassType(cacheKey, klass);
		}

		V client_response = null;
		if (future_response == null) {
			Log.e(TAG, "received a null value from the future creation procedure in Async#req.");
			execAsyncCallback(clbk, error_client_response);
            client_response = (V) httpResponseCacheHelper.getCachedResponseWithClassType(cacheKey, klass);
		} else {
			try {
				Log.d(TAG, "will be called getFuture.");
				client_response = getFuture(future_response, async_timeout_ms, TimeUnit.MILLISECONDS);
				if (client_response == null) {
					Log.e(TAG, "null response from future! propagating error_client_response to callback!.");
					execAsyncCallback(clbk, error_client_response);
                    client_response = (V) httpResponseCacheHelper.getCachedResponseWithClassType(cacheKey, klass);
				} else {
					final V response = client_response;
					execAsyncCallback(new CacheDecisionCallback<V>() {

						@Override
						public boolean recv(V resp) {
							Log.i(TAG, ">>> execAsyncCallback <<< ");
							final boolean writeCache = clbk.recv(response);

							boolean result = false ;
							if (writeCache && cacheManager != null) {
								result = true ;
                                httpResponseCacheHelper.setHttpResponseToCache(cacheKey, response);
							}

							return result ;
						}
					}, client_response);
				}
			} catch (TimeoutException e) {
				Log.i(TAG, "timeout occurred. async_timeout_ms:" + async_timeout_ms);
				callback_executor.submit(new Runnable() {
					@Override public void run() {
						long safe_timeout = safe_timeout();
						try {
							Log.d(TAG, "timeout case - getFuture again(safe_timeout:" + safe_timeout + ").");
							final V resp2 = getFuture(future_response, safe_timeout, TimeUnit.MILLISECONDS);
							Log.d(TAG, "future get - resp:" + (resp2 == null ? "resp is null." : "resp is not null."));
							if (resp2 != null ) {
								Log.d(TAG, "call execAsyncCallback again.");
								execAsyncCallback(new CacheDecisionCallback<V>() {
									@Override
									public boolean recv(V resp){
										Log.i(TAG, ">>> [second] execAsyncCallback start<<< ");

										final boolean writeCache = clbk.recv(resp);
										Log.i(TAG, ">>> [second] execAsyncCallback end<<< ");
										boolean result = false ;
										if(writeCache && cacheManager != null) {
											result = true ;
                                            httpResponseCacheHelper.setHttpResponseToCache(cacheKey, resp);
										}
										return result ;
									}
								}, resp2);
							} else {
								Log.e(TAG, "resp is null. callback recv with error_client_response.");
								clbk.recv(error_client_response);
							}
							Log.d(TAG, "callback recv called.");
						} catch (TimeoutException e) {
							Log.e(TAG, "Safe timeout ("+safe_timeout+"ms) reached!", e);
							clbk.recv(timeout_response);	// once the safe timeout is reached, this timeout_response value must be delivered to client.
						} finally {	
							Log.d(TAG, "future response will be stopped.");
							future_response.cancel(true);
							Log.d(TAG, "future response stopped.");
						}
					}
				});
                client_response = (V) httpResponseCacheHelper.getCachedResponseWithClassType(cacheKey, klass);
				Log.i(TAG, "end of req.");
			}
		}
		return client_response ;
	}


	// Relays client_response in the expected manner.
	private <V> void execAsyncCallback( final CacheDecisionCallback<V> clbk, final V resp) {
		// Every path in req and reqWith runs clbk on callback_executor, never on the calling
		// thread; the Future returned by submit is discarded.
		callback_executor.submit(new Runnable() {
			@Override public void run() { clbk.recv(resp); }
		});
	}

	@Nullable
	private static <V> V getFuture(Future<V> futureResponse, Long dt, TimeUnit tu) throws TimeoutException {
		try {
			// Only TimeoutException escapes; InterruptedException and ExecutionException are
			// logged and turned into null, which callers treat as an error response.
			return futureResponse.get(dt, tu);
		} catch (InterruptedException e) {
			Log.e(TAG, "InterruptedException error while getting future", e);
		} catch (ExecutionException e) {
			Log.e(TAG, "ExecutionException error while getting future", e);
		}
		Log.e(TAG, "error while getting future return null.");
		return null;
	}
}
