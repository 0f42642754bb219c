/*
 * Hands out TLS sockets from a default-initialised context and strips "SSLv3" from each new
 * socket's enabled protocols before returning it. Every createSocket overload forwards its
 * arguments unchanged to the one delegate factory built in the constructor, then passes the result
 * through removeSSLv3. Cipher suite queries go straight to the delegate.
 */
package com.android.volley.toolbox;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The app's own factory, kept in volley's package. Every socket comes from a TLS context with
 * "SSLv3" removed from its enabled protocols.
 */
public class NoSSLv3Factory extends SSLSocketFactory {
    /**
     * Built once per instance; all sockets and cipher suite lists come from it.
     */
    private final SSLSocketFactory mDelegate;

    public NoSSLv3Factory() throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context use the platform
        // default for each.
        context.init(null, null, null);
        mDelegate = context.getSocketFactory();
    }

    /**
     * Non-SSL sockets are returned untouched. For an SSLSocket enabling {"SSLv3", "TLSv1"}, the
     * copy becomes {"TLSv1"} and is set back. If SSLv3 was not enabled, remove finds nothing and
     * the same set is applied again.
     */
    private static Socket removeSSLv3(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
            // anything is removed.
            List<String> protocols = new ArrayList<String>(Arrays.asList(sslSocket.getEnabledProtocols()));
            protocols.remove("SSLv3");
            sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return removeSSLv3(mDelegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return removeSSLv3(mDelegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return removeSSLv3(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return removeSSLv3(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return removeSSLv3(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return removeSSLv3(mDelegate.createSocket(address, port, localAddress, localPort));
    }
}
