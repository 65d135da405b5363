/*
 * Factory for Apache HttpClient instances; HttpClientHolder holds the default.
 */
package com.obvivex.emmsdk.dgeb.dgek;

import org.apache.http.client.HttpClient;

public interface HttpClientProvider {
	HttpClient createClient();
}
