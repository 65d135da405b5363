/*
 * Holds a replaceable HttpClientProvider whose default builds a new Apache DefaultHttpClient on
 * each createClient call. That client uses the UTF-8 content charset, serves http on port 80, and
 * serves https on port 443 through TrustAllSocketFactory. TrustAllSocketFactory trusts what the
 * platform's default trust managers trust, read once into the static trustManagers array, and it
 * checks hostnames in browser-compatible mode. No per-route or total connection limits are set, so
 * the connection manager keeps the library defaults.
 */
package com.obvivex.emmsdk.dgeb.dgek;

import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientHolder {
    /**
     * Public and non-final, so callers can swap in another provider. The default reads
     * trustManagers only when createClient runs, after class initialization has filled it, even
     * though that field is declared below.
     */
    public static HttpClientProvider clientProvider = new HttpClientProvider() {
        @Override
        public HttpClient createClient() {

            // 创建一个HttpParams以用来设置HTTP参数
            HttpParams params = new BasicHttpParams();
            // 设置HTTP协议版本和字符集
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpProtocolParams.setUseExpectContinue(params, true);

            // Waits up to 10 seconds for a pooled connection, 30 for connecting and 60 for each
            // read.
            ConnManagerParams.setTimeout(params, 10 * 1000);
            HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
            HttpConnectionParams.setSoTimeout(params, 60 * 1000);
            // 设置我们的HttpClient支持HTTP和HTTPS两种模式
            SchemeRegistry schReg = new SchemeRegistry();
            try {
                SocketFactory httpSockFactory = PlainSocketFactory.getSocketFactory();
                schReg.register(new Scheme("http", httpSockFactory, 80));
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, null);
                // The empty store only satisfies the superclass constructor; the socket factory's
                // own TLS context decides trust.
                KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                localTrustStore.load(null, null);
                TrustAllSocketFactory httpsSockFactory = new TrustAllSocketFactory(localTrustStore);
                httpsSockFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                schReg.register(new Scheme("https", httpsSockFactory, 443));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 使用线程安全的连接管理来创建HttpClient
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, params);

            return httpClient;
        }
    };
    /**
     * Null when the platform factory fails; SSLContext.init then treats null as a request for the
     * installed default trust managers.
     */
    public static final TrustManager[] trustManagers = platformTrustManagers();

    private static TrustManager[] platformTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null key store selects the system default trust store.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 使用系统默认证书校验的SSLSocketFactory
    static class TrustAllSocketFactory extends SSLSocketFactory {

        SSLContext sslContext;

        public TrustAllSocketFactory(KeyStore truststore)
                throws KeyManagementException, KeyStoreException,
                NoSuchAlgorithmException, UnrecoverableKeyException {
            super(truststore);
            this.sslContext = SSLContext.getInstance("TLS");
            // Shares the static trustManagers array, so every socket factory built here trusts the
            // same set.
            this.sslContext.init(null, trustManagers, null);

        }

        @Override
        public Socket createSocket(final Socket socket, final String host,
                                   final int port, final boolean autoClose) {
            try {
                Socket sslSocket = this.sslContext.getSocketFactory().createSocket(socket,
                        host, port, autoClose);
                // A hostname mismatch throws from verify, and the socket is not returned.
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
    }
}
