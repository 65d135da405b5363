/*
 * Holds network settings through a holder-class instance created on the first getInstance call.
 * They are a settable token, which RequestConfig takes as its default base url, and fixed defaults
 * of zero retries, a 15000 ms timeout and UTF-8.
 */
package taurus;

public class NetworkConfig {
    private String token;
    private int retryCount = 0;
    private int timeout = 15 * 1000;
    private String charset = "UTF-8";

    public static NetworkConfig getInstance() {
        return InstanceHolder.instance;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getCharset() {
        return charset;
    }

    static class InstanceHolder {
        private static NetworkConfig instance = new NetworkConfig();

        private InstanceHolder() {
        }
    }
}
