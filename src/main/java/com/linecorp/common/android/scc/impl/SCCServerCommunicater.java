/*
 * Builds request URLs from a stored server base and sends them asynchronously through HttpClient,
 * passing each response to a caller-supplied Listener. Four GET methods join the base, a fixed
 * path and the given query value. Two POST methods send a JSONObject as the body to event paths.
 * setServerIP must be called first, because every URL starts with the stored base and a null base
 * becomes the text "null" when concatenated. urlParam and commToken are inserted as given, with no
 * escaping, so callers pass them already encoded.
 */
package com.linecorp.common.android.scc.impl;

import com.linecorp.lgcore.util.httpclient.HttpClient;
import com.linecorp.common.android.scc.util.Log;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class SCCServerCommunicater {

    private static final String TAG = SCCServerCommunicater.class.getName();

    /**
     * Prefix joined verbatim to every path; null until setServerIP is called.
     */
    private String mServerIP = null;

    public void setServerIP(String serverIP) {
        mServerIP = serverIP;
    }

    /**
     * Receives the response stream, status code and exception exactly as HttpClient delivered
     * them.
     */
    public interface Listener {
        public abstract void onResultServer(InputStream is, int code, Exception e);
    }

    public void send2A(String urlParam, Map<String, String> prop, Listener listener) {
        String command = "/new/?q=";
        String urlString = mServerIP + command + urlParam;
        sendRequestAsyncGet(urlString, null, prop, listener);
    }

    public void send2D(String urlParam, Map<String, String> prop, Listener listener) {
        String command = "/tm/?q=";
        String urlString = mServerIP + command + urlParam;
        sendRequestAsyncGet(urlString, null, prop, listener);
    }

    public void send2R(String urlParam, String commToken, Map<String, String> prop,
            Listener listener) {
        String command = "/hb/";
        // Unlike the other GET methods, the token is a path segment: with base B, token T and
        // param P the URL is B/hb/T?q=P.
        String urlString = mServerIP + command + commToken + "?q=" + urlParam;
        sendRequestAsyncGet(urlString, null, prop, listener);
    }

    public void send2P(String urlParam, Map<String, String> prop, Listener listener) {
        String command = "/run/?q=";
        String urlString = mServerIP + command + urlParam;
        sendRequestAsyncGet(urlString, null, prop, listener);
    }

    public void sendLaunchReferrer(JSONObject obj, Map<String, String> prop, Listener listener) {

        String command = "/events/launch";
        String urlString = mServerIP + command;
        // obj must be non-null, since toString() is called on it before sending.
        sendRequestAsyncPost(urlString, null, prop, obj.toString(), listener);
    }

    public void sendInstallReferrer(JSONObject obj, Map<String, String> prop, Listener listener) {

        String command = "/events/install";
        String urlString = mServerIP + command;
        sendRequestAsyncPost(urlString, null, prop, obj.toString(), listener);
    }

    private void sendRequestAsyncGet(String url, Map<String, String> param,
            Map<String, String> prop, final Listener listener) {
        // The param map is always null from the public methods, so all query data travels inside
        // the URL string itself.
        HttpClient.aSyncGet(false, url, param, prop, new HttpClient.Response() {
            @Override
            public void onResponse(InputStream is, int code, Exception e) {
                Log.d(TAG, "sendRequestAsyncGet onResponse code : " + code);
                // A null listener makes the request fire-and-forget; the response is only logged.
                if (null != listener) {
                    listener.onResultServer(is, code, e);
                }
            }
        });
    }

    private void sendRequestAsyncPost(String url, Map<String, String> param,
            Map<String, String> prop, String body, final Listener listener) {
        HttpClient.aSyncPost(false, url, param, prop, body, new HttpClient.Response() {
            @Override
            public void onResponse(InputStream is, int code, Exception e) {
                Log.d(TAG, "sendRequestAsyncGet onResponse code : " + code);
                if (null != listener) {
                    listener.onResultServer(is, code, e);
                }
            }
        });
    }

}
