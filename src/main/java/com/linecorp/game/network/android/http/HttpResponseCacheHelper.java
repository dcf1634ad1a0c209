/*
 * Stores and loads cached request results through a CacheManager. A Response is converted to an
 * InnerResponse whose httpResData is serialized to a Gson JSON tree, and it is rebuilt from that
 * form on read. Any other value type is passed to the cache manager unchanged. Reading a Response
 * falls back to Constants.empty_cache_response when the entry is missing or any exception occurs.
 */
package com.linecorp.game.network.android.http;

import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.commons.android.Log;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.domain.HttpResData;
import com.linecorp.game.network.android.http.domain.InnerHttpResData;
import com.linecorp.game.network.android.http.domain.InnerResponse;
import com.linecorp.game.network.android.http.domain.Response;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HttpResponseCacheHelper {
	
	private static final String TAG = HttpResponseCacheHelper.class.getSimpleName();
    
	 @Nonnull
	 private final Gson gson;

	 private final CacheManager cacheManager;
	 
	public HttpResponseCacheHelper(CacheManager cache_manager){
		  // HTML escaping is disabled, so characters such as < and = are stored in the JSON
		  // unchanged.
		  this.gson =  new GsonBuilder().disableHtmlEscaping().create();
		  cacheManager = cache_manager;
	}

	@SuppressWarnings("unchecked")
	@Nonnull
	public <V> V getCachedResponseWithClassType(String cacheKey,Class<V> klass ){
		  final Object o;
	     // Only the exact Response class goes through the InnerResponse conversion; every other
	     // class is read directly by the cache manager.
	     if(klass.equals(Response.class)){
			Log.i(TAG,"Response Class Type.");
		
	    		o =  klass.cast(getCachedResponse(cacheKey));
				
			}else {
				Log.i(TAG,"Custome Class Type.");
				o =  cacheManager.readLocalCachingData(cacheKey, klass);
			}
	    
		  return (V) o;
	}
		

		
	
	
	     @Nonnull
	public Response getCachedResponse(String cacheKey) {

		return getCachedResponse(cacheKey,Constants.empty_cache_response);
	}

	/**
	 * The empty_cache_response parameter doubles as the result and is replaced only when an entry
	 * is found and decoded without error.
	 */
	@Nonnull
	private Response getCachedResponse(final String cacheKey,Response empty_cache_response){  
		
         try {
            Log.i(TAG,"getCachedResponse. innerResponse start.");
            final InnerResponse innerResponse = this.cacheManager.readLocalCachingData(cacheKey, InnerResponse.klass);

            if(innerResponse == null) {
                Log.i(TAG,"getCachedResponse. innerResponse is null.");
            }else {
               
			// A stored entry without httpResData yields empty headers and an empty body.
			final InnerHttpResData innerHttpResData = innerResponse.httpResData() == null ?
                    InnerHttpResData.create(ImmutableMap.of(), ""): (InnerHttpResData) gson.fromJson(innerResponse.httpResData(), InnerHttpResData.type);
            
           
            final HttpResData retHttpResData = HttpResData.create(innerHttpResData.headers(),innerHttpResData.body());
            Log.i(TAG,"getCachedResponse. retHttpResData:"+retHttpResData);
			empty_cache_response = Response.create(innerResponse.txid(),
			retHttpResData,
			
            innerResponse.code(),
			innerResponse.e());
			
            }
         } catch (Exception e) {
            Log.e(TAG,"getCachedResponse. error:", e);
        }
        return empty_cache_response;
		}

    public <V> void setHttpResponseToCache(String cacheKey, @Nullable V response)  {
		 // A null response is not an instance of Response, so it goes to the direct-write branch.
		 if(response instanceof Response) {
			Log.i(TAG,"Response Type");
		Response targetRes = (Response) response;	
        	final InnerResponse innerResponse = InnerResponse.create(targetRes.txid(),
		gson.toJsonTree(targetRes.httpResData()).getAsJsonObject(),
		targetRes.code(),
		targetRes.e());
		Log.d(TAG,"setHttpResponseToCache start");
		this.cacheManager.writeLocalCachingData(cacheKey, innerResponse);
		Log.i(TAG,"setHttpResponseToCache end");
		 }else {
			Log.i(TAG,"Custome value Type");
			cacheManager.writeLocalCachingData(cacheKey, response);
			Log.i(TAG,"setHttpResponseToCache end");
		}
	}
}
