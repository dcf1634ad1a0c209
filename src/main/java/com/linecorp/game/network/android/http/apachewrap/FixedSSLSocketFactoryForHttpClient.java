/*
 * A LayeredSocketFactory for the Apache HTTP client that forwards every call to one platform
 * SSLSocketFactory, with one shared instance handed out by getInstance. Its only work of its own
 * happens when an existing socket is layered with TLS: it first writes the target host name into
 * the socket's InetAddress by reflection, then lets the delegate wrap the socket. Plain socket
 * creation, connecting and isSecure pass through unchanged, so their results and exceptions are
 * the delegate's.
 */
package com.linecorp.game.network.android.http.apachewrap;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * FixedSSLSocketFactoryForHttpClient.
 *
 */
public class FixedSSLSocketFactoryForHttpClient implements LayeredSocketFactory {
    /**
     * Declared volatile so a reference assigned by one thread is seen by other threads that read
     * it later.
     */
    private static volatile FixedSSLSocketFactoryForHttpClient singleton;

    // We delegate most of the work to an SSLSocketFactory
    protected final SSLSocketFactory delegate;

    /**
     * Lazily creates one shared instance on first use.
     */
    public static FixedSSLSocketFactoryForHttpClient getInstance() {
        if (singleton == null)
            singleton = new FixedSSLSocketFactoryForHttpClient();
        return singleton;
    }

    /**
     * Create a new FixedSSLSocketFactoryForHttpClient.
     */
    private FixedSSLSocketFactoryForHttpClient() {
        // Uses the platform's default SSL socket factory, with its standard certificate and
        // host checks.
        this.delegate = SSLSocketFactory.getSocketFactory();
    }

    /**
     * Create a new unconnected socket.
     *
     * @return Socket socket
     */
    public Socket createSocket() throws IOException {
        return this.delegate.createSocket();
    }

    /**
     * Connect socket.
     *
     * @param sock
     *            Socket
     * @param host
     *            String
     * @param port
     *            Int number of port
     * @param localAddress
     *            Inet address
     * @param localPort
     *            Int number of local port
     * @param params
     *            Http parameter
     */
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
            HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
        // All six arguments pass through untouched, and a connect time-out raised by the delegate
        // reaches the caller as ConnectTimeoutException.
        return this.delegate.connectSocket(sock, host, port, localAddress, localPort, params);
    }

    /**
     * Is secure socket.
     *
     * @param sock
     *            Socket
     */
    public boolean isSecure(Socket sock) throws IllegalArgumentException {
        return this.delegate.isSecure(sock);
    }

    /**
     * Create layered socket.
     *
     * @param socket
     *            Socket
     * @param target
     *            String taget address
     * @param port
     *            Int number of port
     * @param autoClose
     *            Bool autoclose state
     */
    public Socket createSocket(Socket socket, String target, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        // The host name is set on the socket's address before the TLS layer is created, so the
        // delegate sees the requested host rather than a bare IP.
        injectHostname(socket, target);
        // autoClose is passed on as given, so whether closing the TLS socket also closes the
        // underlying one is the delegate's choice for that flag.
        return this.delegate.createSocket(socket, target, port, autoClose);
    }

    /**
     * Inject host name.
     *
     * @param socket
     *            Socket
     * @param host
     *            String host name
     */
    protected void injectHostname(Socket socket, String host) {
        // Any failure here is swallowed: a missing field, denied access, or a socket with no
        // address, where the write meets null. Layering then goes on with the address unchanged.
        try {
            // The field is looked up by name. Where the runtime's InetAddress has no field of that
            // name, getDeclaredField throws and the catch ends the method.
            Field field = InetAddress.class.getDeclaredField("hostName");
            field.setAccessible(true);
            // Only the name held on the address object the socket reports is changed; the socket
            // itself is left as it is.
            field.set(socket.getInetAddress(), host);
        } catch (Exception ignored) {
        }
    }
}
