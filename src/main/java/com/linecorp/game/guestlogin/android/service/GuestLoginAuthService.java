/*
 * Performs one guest-login request on a dedicated thread, either registering a new guest user or
 * refreshing its token, and reports the outcome through an Android Handler. The constructor fixes
 * the server address, request type, app and device ids and the common headers.
 * prepareToSendAuthRequest then fills the shared strURL and request body, signing the body with a
 * SHA-256 hex hash from getHashString. Starting the thread runs run(), which posts the body with
 * HttpManagerImpl and sends a Message back. prepareToSendAuthRequest must be called before
 * start(), or run() posts to strURL while it still holds its initial empty string.
 */
package com.linecorp.game.guestlogin.android.service;

import android.os.Handler;
import android.os.Message;

import com.linecorp.game.guestlogin.android.constant.ConstantInfo;
import com.linecorp.game.guestlogin.android.core.GuestLoginAuthInfo;
import com.linecorp.game.guestlogin.android.domain.HttpReqParams;
import com.linecorp.game.guestlogin.android.domain.HttpResData;
import com.linecorp.game.guestlogin.android.http.HttpManagerImpl;
import com.linecorp.game.guestlogin.android.util.Log;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestLoginAuthService extends Thread implements Runnable{
	private static final String TAG = GuestLoginAuthService.class.getName();
	private static final String PROTOCOL_NAME = "https://";
	private Handler mHandler = null;
	/**
	 * Copied from the auth info in the constructor; together with sendRequestType it decides which
	 * branch of prepareToSendAuthRequest builds the request.
	 */
	private boolean isAlreadyAuthorized = false;
	/**
	 * True only while run() is sending the request; run() checks it on entry, so a second run on
	 * this instance does nothing while one is in progress.
	 */
	private boolean isRunning = false;
	/**
	 * run() switches on this value; values other than ADD_USER and REFRESH_TOKEN send nothing and
	 * post no message.
	 */
	private int sendRequestType = 0;
	private String strAppId = "";
	private String strUUID = "";
	private String strURL = "";
	private String strServerAddress = "";
	private int connTimeout = 0;
	/**
	 * Shared request parameters: the constructor sets the headers, prepareToSendAuthRequest sets
	 * the body, and run() hands the whole object to the HTTP call.
	 */
	private HttpReqParams httpReqParams = null;
	private HttpResData httpResData = null;
	private HttpManagerImpl httpManager = null;
	
    public GuestLoginAuthService(GuestLoginAuthInfo authInfo, Handler handler, String serverUrl, String commonDeviceUUID, int connTimeout) {
    	Log.d(TAG, "constructor is called. authInfo:" + authInfo + ", handler:" + handler + ", serverUrl:" + serverUrl 
    			+ ", commonDeviceUUID:" + commonDeviceUUID + ", connectionTimeout:" + connTimeout);
    	mHandler = handler;
    	StringBuffer sbUrl = new StringBuffer();
    	sbUrl.append(serverUrl);
    	if (serverUrl.startsWith(PROTOCOL_NAME) == false) {
    		sbUrl.insert(0, PROTOCOL_NAME);
    	}
    	strServerAddress = sbUrl.toString();
    	this.connTimeout = connTimeout;
    	isAlreadyAuthorized = authInfo.isAlreadyAuthorized();
    	sendRequestType = authInfo.getRequestType();
    	strAppId = authInfo.getStrAppID();
    	strUUID = authInfo.getStrUUID();
    	httpManager = new HttpManagerImpl();
    	httpReqParams = new HttpReqParams();
    	httpResData = new HttpResData();
    	// These two headers go on every request this instance sends, whatever its type.
    	Map<String, String> commonHeaders = new HashMap<String, String>();
    	commonHeaders.put("X-Linegame-AppId", strAppId);
    	commonHeaders.put("X-Linegame-DeviceId", commonDeviceUUID);
    	httpReqParams.setHeaders(commonHeaders);
    	Log.d(TAG, "constructor is finished.");
    }

    /**
     * Builds the URL and signed body only for two combinations: already authorized with type
     * REFRESH_TOKEN, or not authorized with type ADD_USER. Any other combination leaves strURL and
     * the body unchanged.
     */
    public void prepareToSendAuthRequest(GuestLoginAuthInfo guestLoginAuthInfo) {
    	Log.d(TAG, "is called. guestLoginAuthInfo:" + guestLoginAuthInfo);
    	String refreshToken = "";
    	long salt = 0;
    	String hashString = "";
    	String strPostBody = "";
    	if (guestLoginAuthInfo != null) {
	        JSONObject jObject  = new JSONObject();
	    	if ( isAlreadyAuthorized == true && sendRequestType == GuestLoginAuthInfo.REFRESH_TOKEN) {
	    		strURL = strServerAddress + "/" + ConstantInfo.apiPath.get("refreshToken") + strAppId + "/" + strUUID;
	    		Log.i(TAG, "strURL :" + strURL );
	    		try {
	    			refreshToken = guestLoginAuthInfo.getStrRefreshToken();
	    			// A fresh random salt per request makes the body and hash differ each time,
	    			// even for the same token.
	    			salt = new SecureRandom().nextLong();
	    			jObject.put("refreshToken", refreshToken);
	    			jObject.put("salt", salt);
	    			// The hash input is the appId, the UUID, the token and the salt's decimal text
	    			// (with a minus sign if negative), followed by the UUID's characters at
	    			// indices 13 to 19. The UUID must have at least 20 characters, or substring
	    			// throws StringIndexOutOfBoundsException, which this JSONException handler
	    			// does not catch.
	    			hashString = getHashString(strAppId + strUUID + refreshToken + salt + strUUID.substring(13, 20));
	    			jObject.put("hash", hashString);
	    			strPostBody = jObject.toString();
	    	        Log.i(TAG, "body prepared.");
	    	        httpReqParams.setEntity(strPostBody);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "JSONException occurred", e);
				}
			} else if (isAlreadyAuthorized == false && sendRequestType == GuestLoginAuthInfo.ADD_USER) {
				strURL = strServerAddress + "/" + ConstantInfo.apiPath.get("addUser") + strAppId + "/" + strUUID;
				Log.i(TAG, "strURL :" + strURL );
				try {
					salt = (int) new SecureRandom().nextLong();
					jObject.put("salt", salt);
					// Same layout as the refresh hash but without the token: appId, UUID, salt,
					// then UUID characters 13 to 19.
					hashString = getHashString(strAppId + strUUID + salt + strUUID.substring(13, 20));
					jObject.put("hash", hashString);
					strPostBody = jObject.toString();
					Log.i(TAG, "body : " + strPostBody);
					httpReqParams.setEntity(strPostBody);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "JSONException occurred", e);
				}
			}
    	} else {
    		Log.e(TAG, "guestLoginAuthInfo is null");
    	}
	}
	 
    /**
     * Returns the SHA-256 digest of the UTF-8 bytes of base as 64 lowercase hex characters, or an
     * empty string if the digest or the encoding fails.
     */
    private String getHashString(String base) {
    	Log.d(TAG, "is called.");
        String hashString = "";
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xff maps a negative byte into 0..255, so -1 becomes 255 and prints
                // as "ff". A value below 16, such as 10, prints as "a" and is padded below to
                // "0a", so every byte takes exactly two characters.
                String hex = Integer.toHexString(0xff & hash[i]);
                if(hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            hashString = hexString.toString();
        } catch(Exception ex){
            Log.e(TAG, ex.toString(), ex);
        }
        Log.d(TAG, "hashString:" + hashString);
        Log.d(TAG, "is finished.");
        return hashString;
    }
 
	@Override
	public void run() {
		super.run();
		Log.d(TAG, "run start. isRunning :" + isRunning);
        if( isRunning == false ) {
        	setRunning(true);
	        // Both cases post the prepared body and send a Message whose what is the request type,
	        // arg1 the response code cast to int, arg2 zero and obj the response body.
	        switch( sendRequestType ) {
		        case GuestLoginAuthInfo.ADD_USER:
		            Log.d(TAG, "run ADD_USER :" + strURL );
		            httpResData = httpManager.httpCallWithPOST(strURL, true, connTimeout, httpReqParams);
		            Log.d(TAG, "run ADD_USER receive:" + httpResData.getResCode() + ", resTime:" + httpResData.getResTime());
		            Message msg = mHandler.obtainMessage();
		            msg.what = GuestLoginAuthInfo.ADD_USER;
		            msg.arg1 = (int) httpResData.getResCode();
		            msg.arg2 = 0;
		            msg.obj = httpResData.getResBody();
		            mHandler.sendMessage(msg);
		            break;
		        case GuestLoginAuthInfo.REFRESH_TOKEN:
		        	Log.d(TAG, "run REFRESH_TOKEN :" + strURL );
		        	httpResData = httpManager.httpCallWithPOST(strURL, true, connTimeout, httpReqParams);
		        	Log.d(TAG, "run REFRESH_TOKEN :" + httpResData.getResCode() + ", resTime:" + httpResData.getResTime());
		            Message msg2 = mHandler.obtainMessage();
		            msg2.what = GuestLoginAuthInfo.REFRESH_TOKEN;
		            msg2.arg1 = (int) httpResData.getResCode();
		            msg2.arg2 = 0;
		            msg2.obj = httpResData.getResBody();
		            mHandler.sendMessage(msg2);
		            break;
	        }
	        // Cleared after the switch, so isRunning() reports false once the request has
	        // finished.
	        setRunning(false);
        }
        Log.d(TAG, "run end.  isRunning :" + isRunning);
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
}
