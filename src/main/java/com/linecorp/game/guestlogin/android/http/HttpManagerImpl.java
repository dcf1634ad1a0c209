/*
 * Performs synchronous HTTP requests with Apache HttpClient and packs the outcome into an
 * HttpResData holding the status code, body text and completion time. httpCallWithPOST turns the
 * request's header and parameter maps into name-value lists and its timeout in seconds into
 * milliseconds, then hands off to requestHttpClient. That method builds a fresh client per call (a
 * fixed-SSL one registered for https on port 443, or a default one) and lets getHttpMethod build
 * the request. It reads a 200 response through convertStreamToString and turns any failure or
 * non-200 status into the result instead of throwing. Each call's stream and connection manager
 * are released before it returns.
 */
package com.linecorp.game.guestlogin.android.http;

import com.linecorp.game.network.android.http.apachewrap.FixedSSLSocketFactoryForHttpClient;
import com.linecorp.game.guestlogin.android.domain.HttpReqParams;
import com.linecorp.game.guestlogin.android.domain.HttpResData;
import com.linecorp.game.guestlogin.android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP connection class
 */
public class HttpManagerImpl implements HttpManager {
    private static final String TAG = HttpManagerImpl.class.getName();
    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Defaults used when the caller passes a timeout of 0: 10 seconds to connect and 20 seconds of
     * socket inactivity.
     */
    private static final int CONNECTION_TIMEOUT_MILLISEC = 10000;
    private static final int SOCKET_TIMEOUT_MILLISEC = 20000;

    /**
     * Request kinds getHttpMethod can build; only POST attaches headers, and only POST and PUT
     * attach form parameters or a body.
     */
    private enum Method {
        GET, POST, PUT, DELETE
    }

    @Override
    public HttpResData httpCallWithPOST(String url, boolean ssl, int timeout, HttpReqParams req) {
        Log.d(TAG, "is called. url:" + url + ", ssl:" + ssl + ", timeout:" + timeout);

        // These stay null when the request has no headers or params, which makes getHttpMethod
        // skip them.
        List<NameValuePair> headers = null;
        List<NameValuePair> params = null;

        Log.d(TAG, "headers:" + req.getHeaders() + ", params:" + req.getParams());

        if (req.getHeaders() != null) {
            headers = new ArrayList<NameValuePair>();
            // Each map entry becomes one header, in the map's iteration order.
            for (Map.Entry<String, String> entry : req.getHeaders().entrySet()) {
                headers.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        } else {
            Log.d(TAG, "headers field is empty");
        }

        if (req.getParams() != null) {
            params = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : req.getParams().entrySet()) {
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        } else {
            Log.d(TAG, "params field is empty");
        }

        int iConnTimeOut = 0;
        int iSocketTimeOut = 0;

        // Use the default timeouts when none is given, otherwise the given seconds.
        if (timeout == 0) {
            iConnTimeOut = CONNECTION_TIMEOUT_MILLISEC;
            iSocketTimeOut = SOCKET_TIMEOUT_MILLISEC;
        } else {
            // A nonzero timeout is read as seconds and used for both limits, so 5 gives 5000 ms to
            // connect and 5000 ms per read; values above 2147483 overflow int.
            iConnTimeOut = (timeout) * 1000;
            iSocketTimeOut = (timeout) * 1000;
        }

        // req.getEntity() is passed as a raw string body, which getHttpMethod lets replace the
        // form parameters when both are present.
        return requestHttpClient(url, Method.POST, headers, params, req.getEntity(), iConnTimeOut, iSocketTimeOut, ssl);
    }

    /**
     * Convert input stream to string.
     *
     * @param is
     *            Input stream containing the (JSON) data.
     * @return The text read from the stream, or null if the stream is null.
     */
    private static String convertStreamToString(InputStream is) {
        Log.d(TAG, "is called.");

        if (is == null) {
            Log.e(TAG, "InputStream is null.");
            return null;
        }

        // readLine drops each line terminator and one newline is appended in its place, so CRLF
        // text comes back with LF endings and a trailing newline. The reader uses the platform
        // default charset, not DEFAULT_CHARSET.
        final StringBuffer sb = new StringBuffer();

        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is still returned, not null.
            Log.e(TAG, e.toString(), e);
        } finally {
            // The stream is closed here, and requestHttpClient closes the same stream again in its
            // own finally block.
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString(), e);
            }
        }
        Log.d(TAG, "is finished.");
        return sb.toString();
    }

    /**
     * Send a query to the URL via HTTP and collect the response.
     *
     * @param url
     *            URL the URL to query
     * @param method
     *            METHOD the method type of HTTP
     * @param headerData
     *            HEADERDATA the header data for HTTP
     * @param requestData
     *            REQUESTDATA the request data for HTTP
     * @param body
     *            BODY the String body for request
     * @param connectionTimeout
     *            CONNECTIONTIMEOUT the timeout value for connection
     * @param socketTimeout
     *            SOCKETTIMEOUT the timeout value for socket
     * @param ssl
     *            SSL the TF value
     * @return HttpResData status code, body (or error text) and time of the response.
     */
    private static HttpResData requestHttpClient(String url, Method method, List<NameValuePair> headerData,
            List<NameValuePair> requestData, String body, int connectionTimeout, int socketTimeout, boolean ssl) {
        Log.d(TAG, "is called. url:" + url + ", method:" + method + ", headerData:" + headerData
                + ", requestData:" + requestData + ", body:" + body + ", connectionTimeout:"
                + connectionTimeout + ", socketTimeout:" + socketTimeout + ", ssl:" + ssl);

        HttpResData httpResData = new HttpResData();

        HttpClient httpClient = null;
        InputStream instream = null;
        // Stays -1 when the failure happens before any response arrives, so a network error can be
        // told apart from an HTTP status.
        int statusCode = -1;

        try {
            // Generate an HTTP client
            if (ssl) {
                httpClient = getFixedSSLHttpClient(url, connectionTimeout, socketTimeout);
            } else {
                httpClient = getDefaultHttpClient(connectionTimeout, socketTimeout);
            }

            // Generate a query.
            HttpRequestBase httpMethod = getHttpMethod(url, method, headerData, requestData, body);

            // Generate a response.
            HttpResponse httpResponse = httpClient.execute(httpMethod);

            statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.d(TAG, "StatusCode:[" + statusCode + "]");

            // A non-200 status such as 404 is thrown as an HttpException carrying the code. The
            // catch below then records resCode 404 and sets resBody to the exception text instead
            // of the server's body.
            if (statusCode != HttpStatus.SC_OK) {
                throw new HttpException(String.valueOf(statusCode));
            }

            // Fetch processed data.
            HttpEntity entity = httpResponse.getEntity();
            instream = entity.getContent();

            String result = convertStreamToString(instream);
            Log.d(TAG, "Result of convertion: [" + result + "]");

            httpResData.setResCode(statusCode);
            httpResData.setResBody(result);
            httpResData.setResTime(System.currentTimeMillis());

        } catch (Exception t) {
            // Catching Exception keeps every checked or runtime failure inside the result, so the
            // method does not throw to its caller; resTime is set on this path too.
            httpResData.setResCode(statusCode);
            httpResData.setResBody(t.toString());
            httpResData.setResTime(System.currentTimeMillis());

            Log.d(TAG, "Fail Status:[" + statusCode + "][" + t.toString() + "]");
        } finally {
            // Runs after both paths. Each call owns its client, so shutting the connection manager
            // down releases its connection rather than leaving it for reuse.
            try {
                if (instream != null)
                    instream.close();
                if (httpClient != null)
                    httpClient.getConnectionManager().shutdown();

                Log.d(TAG, "End of HTTP CALL");
            } catch (IOException e) {
                Log.e(TAG, "Fail to close the objects", e);
            }
        }

        return httpResData;
    }

    /**
     * Generate the default HTTP client.
     *
     * @return HttpClient HttpClient Http client to use for this connection.
     */
    private static HttpClient getDefaultHttpClient(int connectionTimeout, int socketTimeout) {
        Log.d(TAG, "is called.");
        // The timeouts go into the params given to DefaultHttpClient, so they apply to every
        // connection this client opens.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);

        return httpClient;
    }

    /**
     * Generate the HTTP method.
     *
     * @return HttpMethod HttpClient Http Method to use for this connection.
     */
    private static HttpRequestBase getHttpMethod(String url, Method method, List<NameValuePair> headerData,
            List<NameValuePair> requestData, String body) throws UnsupportedEncodingException {
        Log.d(TAG, "is called.");
        // Held as Object and cast in each branch because each case builds a different request
        // class.
        Object httpMethod = null;

        switch (method) {
            case GET:
                httpMethod = new HttpGet(url);
                break;
            case POST:
                httpMethod = new HttpPost(url);

                // Only POST attaches headers, and an empty list is skipped the same as null.
                if (headerData != null && !headerData.isEmpty()) {
                    for (NameValuePair h : headerData) {
                        ((HttpPost) httpMethod).addHeader(h.getName(), h.getValue());
                    }
                    Log.d(TAG, "addHeader finished.");
                }

                // When both form parameters and a body are given, the later setEntity call wins,
                // so params {a=1} with body "{}" send just "{}".
                if (requestData != null) {
                    ((HttpPost) httpMethod).setEntity(new UrlEncodedFormEntity(requestData, DEFAULT_CHARSET));
                    Log.d(TAG, "requestData is set. setEntity()");
                }

                if (body != null) {
                    ((HttpPost) httpMethod).setEntity(new StringEntity(body, DEFAULT_CHARSET));
                    Log.d(TAG, "body is set. setEntity()");
                }
                break;
            case PUT:
                httpMethod = new HttpPut(url);

                // PUT follows the same entity rules as POST but ignores headerData.
                if (requestData != null) {
                    ((HttpPut) httpMethod).setEntity(new UrlEncodedFormEntity(requestData, DEFAULT_CHARSET));
                }
                if (body != null) {
                    ((HttpPut) httpMethod).setEntity(new StringEntity(body, DEFAULT_CHARSET));
                }
                break;
            // GET and DELETE ignore headers, parameters and body.
            case DELETE:
                httpMethod = new HttpDelete(url);
                break;
            default:
                break;
        }

        Log.d(TAG, "is finished.");
        return (HttpRequestBase) httpMethod;
    }

    /**
     * Generate the HTTP client with fixed-SSL.
     *
     * @return HttpClient HttpClient Http client to use for this connection.
     */
    private static HttpClient getFixedSSLHttpClient(String url, int connectionTimeout, int socketTimeout)
            throws Exception {
        Log.d(TAG, "is called.");

        // Same timeout setup as getDefaultHttpClient, shared by the connection manager and the
        // client below.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only https on port 443 is registered, so an http URL sent with ssl true has no matching
        // scheme. execute then throws, and requestHttpClient turns that into the failure result.
        schemeRegistry.register(new Scheme("https", FixedSSLSocketFactoryForHttpClient.getInstance(), 443));

        // SingleClientConnManager keeps one connection at a time, which fits the single request
        // each client makes before it is shut down.
        ClientConnectionManager cm = new SingleClientConnManager(httpParameters, schemeRegistry);

        return new DefaultHttpClient(cm, httpParameters);
    }
}
