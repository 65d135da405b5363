/*
 * Supplies TLS sockets to Apache HttpClient from its own TLS context, whose only trust manager
 * passes every check to the platform's default X509 trust manager. Layered sockets over an
 * existing connection must also pass the hostname verifier set on the factory before they are
 * returned. Exceptions from socket creation reach the caller with their original type.
 */
package com.obvivex.emmsdk.dgeb.dgek;

import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

// 使用系统默认证书校验的工厂
class CertSocketFactory extends SSLSocketFactory {

    /**
     * TLS context built in the constructor with no key managers, so no client certificate is
     * offered; both createSocket overrides use it instead of the superclass context.
     */
    SSLContext sslContext;

    public CertSocketFactory(KeyStore truststore)
            throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);

        this.sslContext = SSLContext.getInstance("TLS");
        this.sslContext.init(null, new TrustManager[]{new MyTrustManager()},
                null);
    }

    @Override
    public Socket createSocket(final Socket socket, final String host,
                               final int port, final boolean autoClose) {
        try {
            // If the verifier rejects the host, the exception propagates and the new socket is not
            // returned.
            Socket sslSocket = this.sslContext.getSocketFactory().createSocket(socket,
                    host, port, autoClose);
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public Socket createSocket() {
        try {
            return this.sslContext.getSocketFactory().createSocket();
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(
            final Throwable throwable) throws T {
        throw (T) throwable;
    }

    static class MyTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            // A fresh default TrustManagerFactory is built on every call, so each check uses the
            // system trust store as it is at that moment.
            platformTrustManager().checkClientTrusted(arg0, arg1);

        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
            platformTrustManager().checkServerTrusted(arg0, arg1);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // When no platform manager is available, no issuers are reported instead of
                // throwing.
                return new X509Certificate[0];
            }
        }

        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory use the system default trust store.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Any failure to obtain the platform manager becomes a CertificateException, so
                // the checks above reject the chain instead of passing it.
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

    }

}
