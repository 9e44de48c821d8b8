/*
 * Supplies TLS sockets to the Apache client from its own SSLContext rather than from the trust
 * store given to the super constructor. Sockets that wrap an existing connection are checked
 * against the factory's host name verifier before use.
 */
package com.velrerel.https;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class SSLSocketFactoryImp extends SSLSocketFactory {
    /**
     * Created during field initialisation, before the constructor body, so its
     * NoSuchAlgorithmException is declared by the constructor.
     */
    final SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryImp(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
            UnrecoverableKeyException {
        super(truststore);
        // 使用系统默认的信任证书验证服务器
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        // Wraps an already-connected socket in TLS for the given host and port.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        X509HostnameVerifier verifier = getHostnameVerifier();
        if (verifier != null) {
            try {
                // A failed check closes the TLS socket before rethrowing, so the caller never gets
                // a socket whose host did not match.
                verifier.verify(host, sslSocket);
            } catch (IOException e) {
                try {
                    sslSocket.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected TLS socket from the same context, for the client to connect
        // later.
        return sslContext.getSocketFactory().createSocket();
    }
}
