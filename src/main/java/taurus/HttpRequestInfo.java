/*
 * Mutable holder for one HTTP request's result code, label, URL, headers and signing values,
 * filled through chained setters that each return this. The header map is created on the first
 * putHeader call, so headers stays null until a header is added.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestInfo {

    public int code;
    public String label;
    private String secret;
    private String nonce;
    private String token;
    public String url;

    public Map<String, String> headers;

    public int getCode() {
        return code;
    }

    public HttpRequestInfo setCode(int code) {
        this.code = code;
        return this;
    }

    public HttpRequestInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getToken() {
        return token;
    }

    public HttpRequestInfo setToken(String token) {
        this.token = token;
        return this;
    }

    public String getNonce() {
        return nonce;
    }

    public HttpRequestInfo setNonce(String nonce) {
        this.nonce = nonce;
        return this;
    }

    public HttpRequestInfo setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public HttpRequestInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * A repeated key replaces its earlier value.
     */
    public HttpRequestInfo putHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }
}
