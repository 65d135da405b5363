/*
 * Sets process-wide HTTPS defaults for HttpsURLConnection that still validate with the platform.
 * Certificate checks go to the system's default X509 trust manager, found once at class load. Host
 * name checks go to the verifier that was the default when the class loaded. If no default trust
 * manager could be found, every certificate check fails instead of passing.
 */
package com.obvivex.emmsdk.util;

import com.obvivex.emmsdk.consts.NsLog;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtil {
    /**
     * Static fields initialise in declaration order, so this is set before TRUST_ALL_CERTS is
     * built. The anonymous trust manager reads it only when a check runs, and it is null when the
     * lookup failed.
     */
    private static final X509TrustManager DEFAULT_TRUST_MANAGER = defaultTrustManager();
    /**
     * Captured when the class loads, before trustAllSsl replaces the default, so the wrapper below
     * delegates to the previous verifier and not to itself.
     */
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    final private static TrustManager[] TRUST_ALL_CERTS = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // Without a delegate the check refuses rather than accepts: throwing
                    // CertificateException fails the handshake.
                    if (DEFAULT_TRUST_MANAGER == null) {
                        throw new CertificateException("no default trust manager");
                    }
                    DEFAULT_TRUST_MANAGER.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    if (DEFAULT_TRUST_MANAGER == null) {
                        throw new CertificateException("no default trust manager");
                    }
                    DEFAULT_TRUST_MANAGER.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    if (DEFAULT_TRUST_MANAGER == null) {
                        // An empty issuer list is returned in the same case.
                        return new X509Certificate[]{};
                    }
                    return DEFAULT_TRUST_MANAGER.getAcceptedIssuers();
                }
            }};
    private static HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession mySSLSession) {
            // A missing default verifier rejects every host name.
            return DEFAULT_HOSTNAME_VERIFIER != null && DEFAULT_HOSTNAME_VERIFIER.verify(hostname, mySSLSession);
        }
    };

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default CA store. The first
            // X509TrustManager it yields is returned, and null is returned on any error or when
            // there is none.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            NsLog.d("SslUtil", "error msg: " + e.getMessage());
        }
        return null;
    }

    /**
     * Install the process-wide SSL settings, checking certificates and host names with the platform defaults
     */
    public static void trustAllSsl() {
        final String TAG = "SslUtil";
        try {
            // Only connections opened after this call pick up the new socket factory and verifier.
            // On failure the defaults stay as they were and the error is only logged.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, TRUST_ALL_CERTS, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            NsLog.d(TAG, "error msg: " + e.getMessage());
        }
    }

}
