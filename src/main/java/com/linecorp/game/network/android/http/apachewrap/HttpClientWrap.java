/*
 * Provides an Apache DefaultHttpClient that can only be built from a thread-safe pooled connection
 * manager plus client parameters.
 */
package com.linecorp.game.network.android.http.apachewrap;

import javax.annotation.ParametersAreNonnullByDefault;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

@ParametersAreNonnullByDefault
public class HttpClientWrap extends DefaultHttpClient {
	public HttpClientWrap(ThreadSafeClientConnManager connManager, HttpParams params) {
		super(connManager, params);
	}
}
