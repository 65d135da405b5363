/*
 * Builds an Apache DefaultHttpClient whose pooled, thread-safe connection manager serves plain
 * http on port 80 and https on port 443. The https side goes through CertSocketFactory, which
 * checks servers against the platform's trusted certificates and uses a strict hostname verifier.
 * newHttpClient is synchronized, and any failure while building is logged and turns into a null
 * result, so callers must check for null.
 */
package com.obvivex.emmsdk.dgeb.dgek;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class CertHttpClientFactory {

	public static synchronized DefaultHttpClient newHttpClient(Context context) {
		DefaultHttpClient httpClient = null;

		try {
			BasicHttpParams params = new BasicHttpParams();

			// 设置HTTP协议版本和字符集
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,
					"ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);

			// 设置最大连接数
			ConnManagerParams.setTimeout(params, 10 * 1000);
			// Allows up to 40 pooled connections in all and 10 per host route; a caller waits at
			// most 10 seconds (10 * 1000 ms) for one to free up.
			ConnManagerParams.setMaxTotalConnections(params, 40);
			ConnPerRoute connPerRoute = new ConnPerRouteBean(10);
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

			// 设置连接超时和Socket超时
			HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);

			// 设置HTTP和HTTPS支持
			SchemeRegistry schemeRegistry = createSchemeRegistry();

			// This empty key store, loaded from no stream, only satisfies the superclass
			// constructor. CertSocketFactory makes its sockets from its own TLS context, so this
			// store decides no trust.
			KeyStore localKeyStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			localKeyStore.load(null, null);
			CertSocketFactory localSSLSocketFactory = new CertSocketFactory(
					localKeyStore);

			localSSLSocketFactory
					.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			Scheme localScheme = new Scheme("https", localSSLSocketFactory, 443);
			schemeRegistry.register(localScheme);

			ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
					schemeRegistry);

			httpClient = new DefaultHttpClient(manager, params);

		} catch (Throwable e) {
			NsLog.d("HttpClientWithCer", "error msg:" + e.getMessage());
		}
		return httpClient;
	}

	private static SchemeRegistry createSchemeRegistry() {
		SchemeRegistry registry = new SchemeRegistry();
		try {
			PlainSocketFactory socketFactory = PlainSocketFactory
					.getSocketFactory();
			registry.register(new Scheme("http", socketFactory, 80));

		} catch (Exception e) {
			NsLog.d("HttpClientWithCer", "error msg " + e.getMessage());

		}

		return registry;
	}
}
