/*
 * Exposes one target class's annotated public methods to Unity by name and calls them reflectively
 * with arguments built from a JSON request string. The constructor fills a name-to-method map
 * once, and each callNativeSDK call looks up a method and picks a call pattern from its parameter
 * count and types. convertToModel turns the request into the model argument, and makeListener
 * builds the callback object. The callbacks serialize results with the shared Gson and deliver
 * them to Unity as a JSON envelope through UnityPlayer.UnitySendMessage. Results arrive
 * asynchronously on those callbacks, while callNativeSDK's return value only signals whether the
 * invocation happened.
 */
package com.linecorp.lgunityplugin.nativeCaller;

import com.linecorp.game.commons.android.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.linecorp.game.ranking.android.domain.ReqFactor;
import com.linecorp.game.ranking.android.domain.ReqScoreDataWithFactorType;
import com.linecorp.lgcore.Callback;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.listener.LGChannelAPIListener;
import com.linecorp.lgcore.model.InternalAggregateRequestHelper;
import com.linecorp.lgcore.model.LGAggregateRequest;
import com.linecorp.lgcore.model.LGGetProfilesRequestModel;
import com.linecorp.lgcore.model.LGGetScoreModel;
import com.linecorp.lgcore.model.LGSendMessageModel;
import com.linecorp.lgcore.model.LGSetScoreModel;
import com.linecorp.lgunityplugin.domain.SendMessageToUnityPojo;
import com.unity3d.player.UnityPlayer;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeSDKCaller {
    static public final String TAG = "NativeSDKCaller";

    /**
     * Shared with the inner listener classes, which are non-static and read it through their
     * enclosing instance.
     */
    private Gson gson = new Gson();
    /**
     * Anonymous TypeToken subclasses keep the generic argument, so Gson can build a Map<String,
     * String> or List<String> instead of raw collections.
     */
    private static Type __raw_map_type    = new TypeToken<Map<String, String>>(){}.getType();
    private static Type __raw_list_type    = new TypeToken<List<String>>(){}.getType();

    /**
     * Used for the "listFactor" field of LGGetScoreModel requests; the setter token below is used
     * for "inputScoreWithFactorType".
     */
    private static TypeToken<List<ReqFactor>> REQ_GET_SCORE_TYPE_TOKEN = new TypeToken<List<ReqFactor>>(){};
    private static TypeToken<List<ReqScoreDataWithFactorType>> REQ_SET_SCORE_TYPE_TOKEN = new TypeToken<List<ReqScoreDataWithFactorType>>(){};

    /**
     * Keyed by plain method name, so overloads collapse to one entry. It stays empty if the
     * constructor's class lookup fails, and every later call then logs that it can't find the
     * method and returns null.
     */
    private Map<String, Method> mMethods=new HashMap<String,Method>();

    public NativeSDKCaller(String packageString, Class<? extends Annotation> annotation) {
        try {
            // A ClassNotFoundException is only printed, and the object is still usable with the
            // empty map.
            this.mMethods = getMethodsByAnnotation(packageString, annotation);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The given string goes straight to Class.forName, so it must be a binary class name.
     * getMethods returns only public methods, including inherited ones. getAnnotation sees the
     * marker only if it is retained at runtime.
     */
    public static Map<String, Method> getMethodsByAnnotation(String clazzSlashName, Class<? extends Annotation> annotation) throws ClassNotFoundException
    {
        Map<String, Method> methods = new HashMap<String, Method>();
        Method[] allMethods = Class.forName(clazzSlashName).getMethods();

        for (Method m : allMethods) {
            if(m.getAnnotation(annotation)!=null){
                // If two annotated overloads share a name, the one put last wins, and getMethods
                // gives no order guarantee.
                methods.put(m.getName(), m);
            }
        }
        return methods;
    }


    /**
     * obj is the receiver passed to Method.invoke. A non-null return means the method was invoked,
     * with a null result replaced by a bare Object. A null return means lookup, argument building
     * or invocation failed, and any exception, including one thrown inside the target, is caught
     * and logged.
     */
    public Object callNativeSDK( Object obj,String methodName, String resJson, SendMessageToUnityPojo unityPojo) {
        
    	
        Method m = mMethods.get(methodName);
        Log.d(TAG,"callNativeSDK - methodName : "+methodName+", request : "+resJson);
        
        
        Object mRet = null;
        try {
            if(m!=null){
                Class<?>[] methodParams = m.getParameterTypes();
                if(methodParams!=null){
                    // Pattern 1 handles a request model plus a listener. It is used only when the
                    // second parameter is exactly Callback or LGChannelAPIListener; otherwise it
                    // falls through to the "not support" log and returns null.
                    if(methodParams.length==2){
                        //第二引数がリスナーかどうか
                        Object listner = makeListener(methodParams[1], unityPojo);
                        Log.d(TAG, "pattern1 : "+methodName+", request : "+resJson+", isArg2Correct : "+listner);
                        if(listner!=null){
                            // The request JSON becomes the first argument. If conversion fails,
                            // null is passed, which invoke rejects for a primitive parameter.
                            Object arg1Obj = convertToModel(resJson,methodParams[0]);
                            mRet = m.invoke(obj, arg1Obj, listner);
                            Log.d(TAG, "pattern1 ret:"+mRet);
                            // Void methods return null from invoke, so a placeholder is
                            // substituted to keep null meaning failure for the caller.
                            if(mRet==null){
                                mRet = new Object();
                            }
                            return mRet;
                        }
                        Log.d(TAG, "not support Method");
                    }else if ( methodParams.length == 1) {
	
	                   // With one parameter, its type decides the call. A listener type means the
	                   // request JSON is ignored and only the listener is passed (pattern 3);
	                   // anything else is treated as a request model (pattern 2).
	                   Object listner = makeListener(methodParams[0], unityPojo);
						if (listner == null) {
							Log.d(TAG, "pattern2 : " + methodName + ", request : " + resJson);
							Object arg1Obj = convertToModel(resJson, methodParams[0]);
							mRet = m.invoke(obj, arg1Obj);
							Log.d(TAG, "pattern2 ret:" + mRet);
							if (mRet == null) {
								mRet = new Object();
							}
							return mRet;
						} else {
							Log.d(TAG, "pattern3 : " + methodName + ", isArg2Correct : " + listner);
							mRet = m.invoke(obj, listner);
							Log.d(TAG, "pattern3 ret:" + mRet);
							if (mRet == null) {
								mRet = new Object();
							}
							return mRet;
						}
					} else if (methodParams.length == 0) {
                        // Pattern 4 ignores both the request and unityPojo, so no result is sent
                        // to Unity unless the called method does so itself.
                        Log.d(TAG, "pattern4 : "+methodName);
                        mRet = m.invoke(obj);
                        Log.d(TAG, "pattern4 ret:"+mRet);
                        if(mRet==null){
                            mRet = new Object();
                        }
                        return mRet;
                    }else{

                        // Three or more parameters are not supported and fall through to return
                        // null.
                        Log.d(TAG, "not support Method");
                    }
                }else{
                    Log.d(TAG,"Can't find Method");
                }
            }else{
                Log.d(TAG,"Can't find Method");
            }
        } catch (Exception e) {
            Log.d(TAG,"Exception : ",e);
        }
        return null;
    }

    /**
     * A public "typeToken" method, found by getMethod and possibly inherited, marks model classes.
     * Four of those classes are parsed field by field because some of their fields carry JSON text
     * inside a string. The rest go through the Type that typeToken returns. Classes without
     * typeToken use LGAggregateRequest.fromJson or plain Gson.
     */
    private Object convertToModel(String req, Class klass) {
        try {
            Log.d(TAG, "request : " + req);
            Log.d(TAG, "klass : " + klass.getName());
            Method m = null;
            try {
                m = klass.getMethod("typeToken");
                Object resModel = null;
                Type modelType = null;
                try {

                    //custom convert class
                    if(klass.equals(LGGetProfilesRequestModel.class)){
                        // The request text is logged, and then logged again as a Gson JSON string
                        // element.
                        Log.d(TAG, "check[LGGetProfilesRequestModel]" + req);
                        Log.i(TAG, "changed:"+gson.toJsonTree(req));
                        try {
                            // "mids" is read as a string and parsed a second time, so
                            // {"mids":"[\"u1\",\"u2\"]"} yields the list [u1, u2].
                            JSONObject sRequest           = new JSONObject(req);
                            String strUserIds             = sRequest.getString("mids");
                            List<String> userIds          = gson.fromJson(strUserIds, __raw_list_type);

                            LGGetProfilesRequestModel lgGetProfilesRequest = LGGetProfilesRequestModel.create(userIds);
                            Log.d(TAG, "LGGetProfilesRequestModel:" + lgGetProfilesRequest.toString());
                            return lgGetProfilesRequest;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else if(klass.equals(LGSendMessageModel.class)){
                        Log.d(TAG, "check[LGSendMessageModel]" + req);
                        Log.i(TAG, "changed:"+gson.toJsonTree(req));
                        try {
                            // userIds, msg, subMsg, altMsg and linkMsg are each read as strings
                            // holding JSON and then parsed: the ids as a list, the four messages
                            // as string-to-string maps.
                            JSONObject sRequest           = new JSONObject(req);
                            String strUserIds             = sRequest.getString("userIds");
                            List<String> userIds          = gson.fromJson(strUserIds, __raw_list_type);

                            String strMsg                 = sRequest.getString("msg");
                            Map<String, String> msg       = gson.fromJson(strMsg, __raw_map_type);

                            String strSubMsg              = sRequest.getString("subMsg");
                            Map<String, String> subMsg    = gson.fromJson(strSubMsg, __raw_map_type);

                            String strAltMsg              = sRequest.getString("altMsg");
                            Map<String, String> altMsg    = gson.fromJson(strAltMsg, __raw_map_type);

                            String strLinkMsg             = sRequest.getString("linkMsg");
                            Map<String, String> linkMsg   = gson.fromJson(strLinkMsg, __raw_map_type);


                            LGSendMessageModel lgSendMessage = LGSendMessageModel.create(
                                                                                userIds,
                                                              sRequest.getString("templateId"),
                                                                                msg,
                                                                                subMsg,
                                                                                altMsg,
                                                                                linkMsg
                            );
                            Log.d(TAG, "lgSendMessage:" + lgSendMessage.toString());
                            return lgSendMessage;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(klass.equals(LGGetScoreModel.class)){
                        //scoreもカスタム対象
                        Log.d(TAG, "check[LGGetScoreModel]" + req);
                        Log.i(TAG, "changed:"+gson.toJsonTree(req));
                        try {
                            // "txid" stays a plain string, while "listFactor" is string-encoded
                            // JSON parsed into ReqFactor objects.
                            JSONObject sRequest          = new JSONObject(req);
                            String strListFactor         = sRequest.getString("listFactor");
                            List<ReqFactor> listFactor   = gson.fromJson(strListFactor, REQ_GET_SCORE_TYPE_TOKEN.getType());
                            LGGetScoreModel lgGetScore = LGGetScoreModel.create(sRequest.getString("txid"), listFactor);
                            Log.d(TAG, "lgGetScore:" + lgGetScore.toString());
                            return lgGetScore;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else if(klass.equals(LGSetScoreModel.class)){

                        Log.d(TAG, "check[LGSetScoreModel]" + req);
                        Log.i(TAG, "changed:"+gson.toJsonTree(req));
                        try {
                            // The same two-stage parse as the score getter, with
                            // "inputScoreWithFactorType" parsed into ReqScoreDataWithFactorType
                            // items.
                            JSONObject sRequest          = new JSONObject(req);
                            String strInputScoreWithFactorType       = sRequest.getString("inputScoreWithFactorType");
                            List<ReqScoreDataWithFactorType> inputScoreWithFactorType   = gson.fromJson(strInputScoreWithFactorType, REQ_SET_SCORE_TYPE_TOKEN.getType());
                            LGSetScoreModel lgSetScore = LGSetScoreModel.create(sRequest.getString("txid"), inputScoreWithFactorType);
                            Log.d(TAG, "lgSetScore:" + lgSetScore.toString());
                            return lgSetScore;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // klass is passed as the receiver, which invoke ignores for a static method.
                    // The returned Type lets Gson read generic models from the whole request.
                    modelType = (Type) m.invoke(klass);
                    resModel = gson.fromJson(req, modelType);



                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // This stays null if the reflective call or Gson parsing failed in the block
                // above.
                return resModel;
            } catch (NoSuchMethodException e) {

                // "typeToken" does not exist; this class does not use typeToken
                //LGAggregateの変換
                if(klass.equals(LGAggregateRequest.class)) {
                    // LGAggregateRequest is parsed by its own fromJson instead of Gson, and its
                    // internal map is logged so the result can be checked.
                    LGAggregateRequest rst = LGAggregateRequest.fromJson(req);
                    Log.i(TAG, "[LGAggregateRequest] check internalMap>>" + InternalAggregateRequestHelper.getInternalMap(rst));
                    return rst;
                }
                // Plain Gson binding into klass. A JsonSyntaxException here is caught below and
                // gives null.
                return gson.fromJson(req, klass);

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();

        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches by exact class equality, so a parameter declared as a subtype or supertype of these
     * interfaces gets no listener. Each listener captures unityPojo, which tells it where and how
     * to reply.
     */
    private Object makeListener(Class<?> klass, SendMessageToUnityPojo unityPojo) {
    	Object o = null;
        if(Callback.class.equals(klass)){
            Log.d(TAG, "\r\nCALLBACK :" + klass);
            o = new listenerCallBack(unityPojo);
        }else if(LGChannelAPIListener.class.equals(klass)){

        	o = new listenerChannelCallback(unityPojo);
        }else{
            Log.d(TAG, "Wrong listener was called by LGCore.");
        }
        return o;
    }

    /**
     * Generic success callback. Whatever value arrives is serialized and sent with the request's
     * own serviceId and the SUCCESS status code.
     */
    class listenerCallBack<T> implements Callback<T>{
        private SendMessageToUnityPojo unityPojo = null;

        listenerCallBack(SendMessageToUnityPojo unityPojo){
            this.unityPojo = unityPojo;
        }

        @Override
        public void call(T arg) {

            Log.d(TAG, "======arg:" + arg);
            Log.d(TAG, "======arg(toString):" + arg.toString());
            Log.d(TAG, "======arg(json):" + gson.toJson(arg).toString());

            // The Gson output is inserted raw, not quoted, so RstMsg is a nested JSON value such
            // as an object or list.
            String rstMsg =gson.toJson(arg).toString();

            // The envelope is built by string concatenation. serviceId is placed inside quotes
            // without escaping, and registTime is inserted unquoted.
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(), unityPojo.getCallbackName(),
            		"{\"serviceId\":\""+unityPojo.getServiceId()+"\",\"status\":"+ LGCoreStatus.STAT_SUCCESS.getCode() + ",\"registTime\":" + unityPojo.getRegistTime() + ",\"RstMsg\":" + rstMsg + "}");
        }
    }

    /**
     * Each channel callback labels its reply with a fixed serviceId naming the operation, not the
     * one in unityPojo. It also forwards the status it receives instead of always reporting
     * success.
     */
    class listenerChannelCallback implements LGChannelAPIListener{
        private SendMessageToUnityPojo unityPojo = null;

        public listenerChannelCallback(SendMessageToUnityPojo unityPojo) {
			this.unityPojo = unityPojo;
		}

        @Override
        public void onGetMyProfileAsyncComplete(int status, String statusMessage, Profile myProfile) {
            Log.d(TAG, "status:" + status + ", statusMessage:" + statusMessage);
            String serviceId = "getMyProfile";
            Log.d(TAG, "[1]status:" + status + ", gson.toJson(myProfile).toString():" + gson.toJson(myProfile).toString());
            String rstMsg = gson.toJson(myProfile).toString();

            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(),unityPojo.getCallbackName(),
            		"{\"serviceId\":\"" + serviceId + "\",\"status\":" + status + ",\"registTime\":" + unityPojo.getRegistTime() + ",\"RstMsg\":" + rstMsg + "}");

            Log.d(TAG, "[2]status:" + status + ", statusMessage:" + statusMessage);
        }

        @Override
        public void onGetMyFriendsAsyncComplete(int status, String statusMessage, Users friendsList) {
            Log.d(TAG, "status:" + status + ", statusMessage:" + statusMessage);
            String serviceId = "getMyFriends";
            Log.d(TAG, "[1]status:" + status + ", gson.toJson(friendsList).toString():" + gson.toJson(friendsList).toString());
            String rstMsg = gson.toJson(friendsList).toString();
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(),unityPojo.getCallbackName(),
            "{\"serviceId\":\"" + serviceId + "\",\"status\":" + status + ",\"registTime\":" + unityPojo.getRegistTime() + ",\"RstMsg\":" + rstMsg + "}");

            Log.d(TAG, "[2]status:" + status + ", statusMessage:" + statusMessage);
        }

        @Override
        public void onGetMyGameFriendsAsyncComplete(int status, String statusMessage, Users gameFriendList) {
            Log.d(TAG, "status:" + status + ", statusMessage:" + statusMessage);
            String serviceId = "getMyGameFriends";
            Log.d(TAG, "[1]status:" + status + ", gson.toJson(friendsList).toString():" + gson.toJson(gameFriendList).toString());
            String rstMsg = gson.toJson(gameFriendList).toString();
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(),unityPojo.getCallbackName(),
            "{\"serviceId\":\"" + serviceId + "\",\"status\":" + status + ",\"registTime\":" + unityPojo.getRegistTime() + ",\"RstMsg\":" + rstMsg + "}");

            Log.d(TAG, "[2]status:" + status + ", statusMessage:" + statusMessage);
        }

        @Override
        public void onSendMessageAsyncComplete(int status, String statusMessage) {
            Log.d(TAG, "status:" + status + ", statusMessage:" + statusMessage);
            String serviceId = "sendMessage";
            // sendMessage returns no data, so an empty Object is serialized, which makes RstMsg
            // the empty JSON object {}.
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(),unityPojo.getCallbackName(),
            "{\"serviceId\":\"" + serviceId + "\",\"status\":" + status + ",\"registTime\":" + unityPojo.getRegistTime() + ",\"RstMsg\":" + gson.toJson(new Object()).toString() + "}");
        }

        @Override
        public void onGetProfilesAsyncComplete(int status, String statusMessage, Users profileList) {
            Log.d(TAG, "status:" + status + ", statusMessage:" + statusMessage);
            String serviceId = "getProfiles";
            Log.d(TAG, "[1]status:" + status + ", gson.toJson(profilesList).toString():" + gson.toJson(profileList).toString());
            String rstMsg = gson.toJson(profileList).toString();
            UnityPlayer.UnitySendMessage(unityPojo.getGameObjectName(),unityPojo.getCallbackName(),
            "{\"serviceId\":\"" + serviceId + "\",\"status\":" + status + ",\"registTime\":" + unityPojo.getRegistTime() + ",\"RstMsg\":" + rstMsg + "}");

            Log.d(TAG, "[2]status:" + status + ", statusMessage:" + statusMessage);
        }
    }
}
