/*
 * Fetches social-graph data through the SDK API client and sends event messages, reporting each
 * outcome to an LGChannelAPIListener. Each fetch method builds a cache key and hands a Callable to
 * the shared cache helper. The Callable starts the SDK request, polls it until it is done and
 * stores the finished future. The cache helper callback then passes that future to
 * afterRequestFutureDone, which turns its status into a code, description and value for the
 * listener. sendMessage skips the cache and uses the SDK's own completion listener, but shares the
 * same status mapping.
 */
package com.linecorp.lgcore;

import com.linecorp.game.cache.android.CacheHelper;
import com.linecorp.game.commons.android.Log;
import com.google.gson.Gson;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreErrorMsg;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.enums.LGSocialGraphStatus;
import com.linecorp.lgcore.listener.LGChannelAPIListener;
import com.linecorp.lgcore.model.LGGetFriendsRequestModel;
import com.linecorp.lgcore.model.LGGetProfilesRequestModel;
import com.linecorp.lgcore.model.LGSendMessageModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

import javax.annotation.Nullable;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.api.ApiRequestFuture;
import jp.line.android.sdk.api.ApiRequestFutureListener;
import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.exception.LineSdkApiServerError;
import jp.line.android.sdk.model.PostEventResult;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

public class LGSocialGraph {
	private static final String TAG = "LGSocialGraph";
	/**
	 * One Gson instance serializes the request models into the JSON that makeCacheKey hashes.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Marked Nullable, but every API method dereferences it without a check, so it must be set
	 * before any of them is called.
	 */
	@Nullable
	private LineSdkContext lineSdkContext;
	
	public LGSocialGraph(LineSdkContext lineSdkContext) {
		this.lineSdkContext = lineSdkContext;
	}
	
	/**
	 * Sentinel values handed to listeners in place of data when a request fails; the same static
	 * instances are passed on every failure.
	 */
	private static final Profile 	profile_error_value = new Profile("", "", "", "");
	private static final Users 		users_error_value = new Users(0, 0, 0, 0, new ArrayList<>());

	
	/**
	 * Adapts a generic result to the matching LGChannelAPIListener callback, so
	 * afterRequestFutureDone can report code, description and value without knowing which API was
	 * called.
	 */
	private static interface ChannelCompleteListenerDispatch<V> {
		public void dispatch(int code, String desc, V val);
	}

	/**
	 * Runs the API call through the cache helper under the given key; the completion
	 * listener receives the result of the finished request or the error value.
	 */
	private <V> V callSocialGraphFunction(final String cache_key, final Class<V> cache_klass, final V error_value,
			final Callable<ApiRequestFuture<V>> call_api,
			final ChannelCompleteListenerDispatch<V> complete_listener
			){
		// Carries the finished future from make_value to the cache callback; make_value adds it
		// only after the request completes, so an empty list in the callback means make_value did
		// not get that far.
		final List<ApiRequestFuture<V>> future_value = new CopyOnWriteArrayList<ApiRequestFuture<V>>();
		
		Callable<V> make_value = new Callable<V>() {
			
			@Override
			public V call() throws Exception {
				Log.d(TAG, "calling social graph API for " + cache_key);

				// call_api only starts the request; the loop below polls isDone every millisecond,
				// and an interrupt is printed while polling continues, so this waits until the
				// future finishes.
				ApiRequestFuture<V> resFuture = call_api.call();
				while (!resFuture.isDone()){
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.d(TAG, "after http call. status:" + resFuture.getStatus());
				future_value.add(resFuture);
				// Only a SUCCESS status yields a value for the cache helper; CANCELED or FAILED
				// returns null, and the details stay in the stored future for the callback.
				switch (resFuture.getStatus()) {
				case SUCCESS:
					return resFuture.getResponseObject();
				}
				
				return null;
			}
		};
		
		CacheHelper.CacheHelperCallback<V> clbk = new CacheHelper.CacheHelperCallback<V>() {
			
			@Override
			public void call (V o) {
				
				// With no stored future there is no status to map, so the listener gets UNKNOWN
				// and the error value.
				if (future_value.size() == 0) {
					Log.e(TAG, "should not happen! the social graph api call must have been abruptly interrupted.");

					complete_listener.dispatch(LGSocialGraphStatus.UNKNOWN.getCode(),
							"should not happen! the social graph api call must have been abruptly interrupted.",
							error_value);
				} else {					
					Log.d(TAG, "cacheHelerCallack.[future_value.size:" + future_value.size() + "]");
					// Only the first stored future is read; each run of make_value adds one.
					ApiRequestFuture<V> resFuture = future_value.get(0);
					
					afterRequestFutureDone(error_value, complete_listener, resFuture);
					
				}
			}
		};
		// The caller gets whatever callFunction returns, while the listener is told through clbk;
		// the public methods return this value unchanged.
		return LGCore.getCacheHelper().callFunction(cache_key, cache_klass, make_value, clbk);
	}

	private <V> void afterRequestFutureDone(final V error_value, final ChannelCompleteListenerDispatch<V> complete_listener,
			ApiRequestFuture<V> apiRequestFuture) {
		Log.d(TAG, "afterRequestFutureDone. check complete_listener:" + complete_listener);
		// Maps the SDK status to one listener call; apart from SUCCESS, every branch that
		// dispatches passes error_value instead of data.
		switch (apiRequestFuture.getStatus()) {
			case SUCCESS:
				Log.d(TAG, "SUCCESS. apiRequestFuture:" + apiRequestFuture.toString());
				// The description is "Success!!! " followed by the response's toString, and the
				// value is the response itself.
				complete_listener.dispatch(LGCoreStatus.STAT_SUCCESS.getCode(), "Success!!! " + apiRequestFuture.getResponseObject().toString(), apiRequestFuture.getResponseObject());
				return;
			case CANCELED:
			case FAILED:
				Throwable cause = apiRequestFuture.getCause();
				if (cause instanceof LineSdkApiException) {
					LineSdkApiException apiException = ((LineSdkApiException) cause);
					// An expired access token is checked before apiError, so it is reported as
					// LGCORE_ERROR_EXPIRED_ACCESS_TOKEN whatever apiError holds.
					if(apiException.isAccessTokenExpired()) {
						Log.e(TAG, "The access token was already expired.\n" +
								"You should logout and remove the access token.");
						Log.e(TAG, "httpStatusCode:" + apiException.httpStatusCode + ", msg:" + apiException.getMessage());
						Log.e(TAG, "hashCode:" + apiException.apiError.hashCode() + ", ordinal:" + apiException.apiError.ordinal());
						complete_listener.dispatch(LGCoreErrorCode.LGCORE_ERROR_EXPIRED_ACCESS_TOKEN.getCode(),
								LGCoreErrorMsg.LGCORE_ERROR_MSG_EXPIRED_ACCESS_TOKEN.getCode(),
								error_value);

						return;
					}
					LineSdkApiError error = apiException.apiError;
					int httpStatusCode = apiException.httpStatusCode;
					Log.d(TAG, "httpStatusCode:" + httpStatusCode + ", hashCode:" + error.hashCode());
					Log.d(TAG, "apiException(" +apiException.getMessage()+"):" + apiException.getLocalizedMessage());
					switch (error) {
					case NOT_FOUND_ACCESS_TOKEN:
						Log.e(TAG, "Access token not found.");
						Log.e(TAG, "msg:" + apiException.getMessage());
						complete_listener.dispatch(LGSocialGraphStatus.NOT_FOUND_ACCESS_TOKEN.getCode(),
								apiException.getMessage(),
								error_value);
						return;
					case SERVER_ERROR:
						LineSdkApiServerError serverError = apiException.serverError;
						// With a server error body the listener gets its statusMessage as the
						// description; without one the exception message is used; both carry the
						// SERVER_ERROR code.
						if (null != serverError){
							int statusCode = serverError.statusCode;
							String statusMessage = serverError.statusMessage;
							Log.e(TAG, "The error was returned from a server. " +
									"statusCode:" + statusCode + ", statusMessage:" + statusMessage);
							complete_listener.dispatch(LGSocialGraphStatus.SERVER_ERROR.getCode(),
									statusMessage,
									error_value);
						}else{
							Log.e(TAG, "serverError is empty");
							complete_listener.dispatch(LGSocialGraphStatus.SERVER_ERROR.getCode(),
									apiException.getMessage(),
									error_value);
						}
						return;
					case ILLEGAL_RESPONSE:
						Log.e(TAG, "A format of the response was unusual.");
						complete_listener.dispatch(LGSocialGraphStatus.ILLEGAL_RESPONSE.getCode(),
								apiException.getMessage(),
								error_value);
						return;
					case UNKNOWN:
						Log.e(TAG, "Unexpected error occurred.");
						complete_listener.dispatch(LGSocialGraphStatus.UNKNOWN.getCode(),
								apiException.getMessage(),
								error_value);
						return;
					}
					return;
				}
				// else, go default
				
			default:
				// Reached by any status other than SUCCESS, CANCELED and FAILED, and by CANCELED
				// or FAILED whose cause is not a LineSdkApiException; the description is the fixed
				// "Failed!!! ".
				Log.e(TAG, "Uncatched Error. apiRequestFuture:" + apiRequestFuture.toString());
				complete_listener.dispatch(LGCoreStatus.STAT_FAILURE.getCode(), "Failed!!! ", error_value);
		}				
	}

	@Nullable
    public Profile getMyProfile(final LGChannelAPIListener retListener) {
		Log.d(TAG, "call getMyProfile");
		// The key "MyProfile" is passed as is rather than hashed by makeCacheKey, so every profile
		// call uses the same cache entry.
		return callSocialGraphFunction("MyProfile", Profile.class, profile_error_value,
				new Callable<ApiRequestFuture<Profile>>() {

					@Override
					public ApiRequestFuture<Profile> call() throws Exception {
						Log.d(TAG, "callable<Profile> - call()");
						// null is passed as the SDK listener because completion is detected by
						// polling in callSocialGraphFunction.
						return lineSdkContext.getApiClient().getMyProfile(null);
					}
		}, new ChannelCompleteListenerDispatch<Profile>() {
			@Override
			public void dispatch(int code, String desc, Profile val) {
				Log.d(TAG, "dispach profile:" + (null!=val ? val.toString() : val) );
				retListener.onGetMyProfileAsyncComplete(code, desc, val);
			}
		});
    }


    @Nullable
    public Users getMyFriends(LGGetFriendsRequestModel reqFriends, final LGChannelAPIListener retListener){
		Log.d(TAG, "call getMyFriends");
		// The final copy lets the anonymous Callable capture the request.
		final LGGetFriendsRequestModel reqFriends_ = reqFriends;
		// The key hashes "MyFriends" plus the request's JSON, so requests that serialize
		// differently get different cache entries while identical ones share one.
		return callSocialGraphFunction(makeCacheKey("MyFriends", gson.toJson(reqFriends_)),
				Users.class, users_error_value, new Callable<ApiRequestFuture<Users>>() {
					@Override
					public ApiRequestFuture<Users> call() throws Exception {
						Log.d(TAG, "callable<Users> - call()");
						return lineSdkContext.getApiClient().getFriends(reqFriends_.start(), reqFriends_.display(), null);
					}
		}, new ChannelCompleteListenerDispatch<Users>() {
			@Override
			public void dispatch(int code, String desc, Users val) {
				Log.d(TAG, "dispach Users:" + (null != val ? val.toString() : val));
				retListener.onGetMyFriendsAsyncComplete(code, desc, val);
			}
		});	
    }

    @Nullable
    public Users getMyGameFriends(LGGetFriendsRequestModel reqFriends, final LGChannelAPIListener retListener) {
		Log.d(TAG, "call getMyGameFriends");
		final LGGetFriendsRequestModel reqFriends_ = reqFriends;
		// Same flow as getMyFriends, but the "MyGameFriends" prefix keeps these keys apart from
		// plain friend lists even for an identical request, and getSameChannelFriend is called.
		return callSocialGraphFunction(makeCacheKey("MyGameFriends", gson.toJson(reqFriends_)),
				Users.class, users_error_value, new Callable<ApiRequestFuture<Users>>() {
					@Override
					public ApiRequestFuture<Users> call() throws Exception {
						Log.d(TAG, "getMyGameFriends - callable<Users> - call()");
						return lineSdkContext.getApiClient().getSameChannelFriend(reqFriends_.start(), reqFriends_.display(), null);
					}
		}, new ChannelCompleteListenerDispatch<Users>() {
			@Override
			public void dispatch(int code, String desc, Users val) {
				Log.d(TAG, "getMyGameFriends - dispach Users:" + (null != val ? val.toString() : val));
				retListener.onGetMyGameFriendsAsyncComplete(code, desc, val);
			}
		});	
    }

    @Nullable
    public Users getProfiles(final LGGetProfilesRequestModel reqProfiles, final LGChannelAPIListener retListener) {
		Log.d(TAG, "call getProfiles");
		return callSocialGraphFunction(makeCacheKey("AnyProfiles", gson.toJson(reqProfiles)),
				Users.class, users_error_value, new Callable<ApiRequestFuture<Users>>() {
					@Override
					public ApiRequestFuture<Users> call() throws Exception {
						Log.d(TAG, "getProfiles - callable<Users> - call(). reqProfiles.mids.size:" + reqProfiles.mids().size());
						
						// Copies the mids list into an array because this getFriends overload
						// takes ids as String[]; an empty list yields an empty array.
						int userIdsSize = reqProfiles.mids().size();
						String[] mids = new String[userIdsSize];
						
						for (int i = 0; i < userIdsSize; i++) {
							String eachUser = reqProfiles.mids().get(i);
							Log.d("eachUser", eachUser);
							mids[i] = eachUser;
						}
						return lineSdkContext.getApiClient().getFriends(mids, null);
					}
		}, new ChannelCompleteListenerDispatch<Users>() {
			@Override
			public void dispatch(int code, String desc, Users val) {
				Log.d(TAG, "getProfiles - dispach Users:" + (null != val ? val.toString() : val));
				retListener.onGetProfilesAsyncComplete(code, desc, val);
			}
		});
    }

    /**
     * Posts an event to the given user ids without the cache and without blocking; the result
     * reaches retListener through the SDK's completion listener.
     */
    public void sendMessage(final LGSendMessageModel reqMessageInfo, final LGChannelAPIListener retListener) {
    	int userIdsSize = reqMessageInfo.userIds().size();
		String[] friendsMidArray = new String[userIdsSize];
		
		for (int i = 0; i < userIdsSize; i++) {
			String eachUser = reqMessageInfo.userIds().get(i);
			Log.d("eachUser", eachUser);
			friendsMidArray[i] = eachUser;
		}
		// toChannelId is parsed with Integer.parseInt on each call, which throws
		// NumberFormatException if it is not a decimal integer.
		String toChannelId = LGCoreConstants.toChannelId;
	    String eventType = LGCoreConstants.eventType;
	    // The template id and the four text parameter sets go into the event content under these
	    // keys.
	    Map<String, Object> content = new HashMap<String, Object>();
	    content.put("templateId", reqMessageInfo.templateId());
	    content.put("textParams", reqMessageInfo.msg());
	    content.put("subTextParams", reqMessageInfo.subMsg());
	    content.put("altTextParams", reqMessageInfo.altMsg());
	    content.put("linkTextParams", reqMessageInfo.linkMsg());
		
		lineSdkContext.getApiClient().postEvent(friendsMidArray, Integer.parseInt(toChannelId), eventType,
			content, null, new ApiRequestFutureListener<PostEventResult>() {
				@Override
				public void requestComplete(ApiRequestFuture<PostEventResult> future) {
					Log.d(TAG, "Check:" + future.toString());
					// error_value is null and the PostEventResult is dropped, so
					// onSendMessageAsyncComplete receives only code and description.
					afterRequestFutureDone(null,
							new ChannelCompleteListenerDispatch<PostEventResult>() {
								
								@Override
								public void dispatch(int code, String desc, PostEventResult result) {
									Log.d(TAG, "dispatch - sendmessage: code:" + code + ", desc:" + desc);
									retListener.onSendMessageAsyncComplete(code, desc);
								}
							}, future);
				}
			});
    }
    
    /**
     * Builds the cache key by joining apiKey with the request body after token and txid values are
     * stripped, then hashing the result to 32 hex digits.
     */
    public static String makeCacheKey(String apiKey, String requestbody) {
    	StringBuilder keyStream = new StringBuilder();
    	Log.d(TAG, "apiKey:" + apiKey +", requestBody:" + requestbody);
    	keyStream.append(apiKey);
    	// quoteReplacement first puts a backslash before each backslash and dollar sign. Each
    	// regex then removes "token" or "txid" (letters in either case) followed by a quote, a
    	// colon, a quote and the run of characters up to the next double quote or dot. For
    	// example, {"accessToken":"abc123","start":1} becomes {"access","start":1}, so bodies
    	// differing only in such values give the same key.
    	keyStream.append(Matcher.quoteReplacement(requestbody).replaceAll("(t|T)(o|O)(k|K)(e|E)(n|N)(\"|'):(\"|')[^\".]+", "")
    			.replaceAll("(t|T)(x|X)(i|I)(d|D)(\"|'):(\"|')[^\".]+", ""));
    	Log.d(TAG, "replaced apiKey+requestBody:" + keyStream.toString());
		return makeMD5(keyStream.toString());
    }
    
    private static String makeMD5(String param) {
    	StringBuffer md5 = new StringBuffer();
		try {
	    	MessageDigest digest = MessageDigest.getInstance("MD5");
	    	// getBytes uses the platform default charset.
	    	byte[] hash = digest.digest(param.getBytes());
	    	for (int i = 0; i < hash.length; i++) {
	    		// Each byte becomes two hex digits, high nibble then low. Masking with 0xf0 and
	    		// 0xf keeps negative bytes in range: byte -1 (0xff) gives "f" and "f", and 0x0a
	    		// gives "0" and "a", so every byte yields exactly two digits.
	    		md5.append(Integer.toString((hash[i] & 0xf0) >> 4, 16));
	    		md5.append(Integer.toString(hash[i] & 0xf, 16));	    		
	    	}
		} catch (NoSuchAlgorithmException e) {
			// On failure nothing has been appended, so the empty builder's contents are returned.
			Log.e(TAG, "Fail MD5", e);
		}
    	return md5.toString();
    }

}
