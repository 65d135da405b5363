/*
 * Request settings for one URL, defaulting to pool size 20, priority 1, 10 retries and 1000 ms
 * timeout.
 */
package taurus;

public class NetworkTaskConfig {
    public String url;
    public int priority;
    public int retryCount;
    public int timeoutMillis;
    public int poolSize;

    public NetworkTaskConfig(String url) {
        this.url = url;
        this.poolSize = 20;
        this.priority = 1;
        this.retryCount = 10;
        this.timeoutMillis = 1000;
    }
}
