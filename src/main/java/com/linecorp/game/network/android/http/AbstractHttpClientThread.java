/*
 * Base for HTTP request tasks that run as Callables returning a typed result: subclasses fill the
 * request fields (URL, method, body, headers, parameters, transaction id, timeouts, https flag)
 * and implement call(). The static convertStreamToString turns a response stream into text.
 */
package com.linecorp.game.network.android.http;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
abstract class AbstractHttpClientThread<V> implements Callable<V> {
    private static final String TAG = LGEnsure.assertNotNull(AbstractHttpClientThread.class.getName());

    @Nullable  protected String  reqUrl              ;
    @Nullable  protected String  reqMethod           ;
    @Nullable  protected String  requestBody         ;
    @Nullable  protected Map<String, String> header  ;
    @Nullable  protected Map<String, String> param   ;
    @Nullable  protected String  txid                ;

    protected long connectionTimerMillis             ;
    protected long readTimerMillis                   ;

    protected boolean  isHttps                       ;

    protected final static String prefixHttps        = "https"      ;
    protected final static String prefixHttp         = "http"       ;
    protected final static String schemeSeparater    = "://"        ;
    @SuppressWarnings("unused")
	protected final static String clientPort         = ":11000"     ;

    /**
     * Reads the stream line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n"
     * and an empty stream gives an empty string. Bytes are decoded with the platform default
     * charset. The finally block always closes the stream; if reading fails partway, the text read
     * so far is returned.
     */
    public static String convertStreamToString(final InputStream is) {
        final StringBuffer sb = new StringBuffer();
        try {
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString(), e);
            }
        }

        Log.d(TAG, "is finished.");
        return LGEnsure.notNull(sb.toString(), "");
    }

    @Override
    @Nullable
    public abstract V call() throws Exception;
}
