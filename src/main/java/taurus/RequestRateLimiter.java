/*
 * Limits requests per string key with token buckets. getInstance returns one process-wide limiter,
 * whose acquireBucket creates a bucket for a key on first use and returns that same bucket
 * afterwards. Callers then call tryAcquire on the bucket. It adds tokens in proportion to the time
 * elapsed, caps them at the per-minute limit, and spends one if any is available.
 */
package taurus;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class RequestRateLimiter {
    private final Map<String, TokenBucket> buckets;

    private RequestRateLimiter() {
        buckets = new HashMap<>();
    }

    public static RequestRateLimiter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The rate given with the first call for a key is kept; later calls with a different rate get
     * the existing bucket unchanged.
     */
    public synchronized TokenBucket acquireBucket(String key, int requestCountPerMinute) {
        TokenBucket rateLimiter = buckets.get(key);
        if (rateLimiter == null) {
            rateLimiter = new TokenBucket(key, requestCountPerMinute);
            buckets.put(key, rateLimiter);
        }
        return rateLimiter;
    }

    public static class TokenBucket {

        private final int maxRequestsPerMinute;
        private final float refillRate;
        private final String key;

        private int availableTokens;
        private long lastRefillTime;

        private TokenBucket(String key, int perMinuteRequestCount) {
            if (key == null || key.length() == 0) {
                throw new IllegalArgumentException("invalid params, key is null or empty!");
            }
            if (perMinuteRequestCount <= 0) {
                throw new IllegalArgumentException(
                    "invalid params, maxRequestCountPerMinute must grater than 0, the value given is: " + perMinuteRequestCount);
            }
            this.maxRequestsPerMinute = perMinuteRequestCount;
            // Tokens per millisecond: 30 requests per minute gives 30 / 60000 = 0.0005.
            this.refillRate = (float) maxRequestsPerMinute / (60 * 1000);
            this.availableTokens = this.maxRequestsPerMinute;
            // Set one minute ahead, so during the first minute the elapsed time is negative,
            // nothing refills, and only the initial full bucket can be spent.
            this.lastRefillTime = SystemClock.elapsedRealtime() + 60 * 1000;
            this.key = key;
        }

        public synchronized boolean tryAcquire() {
            if (lastRefillTime == 0) {
                lastRefillTime = SystemClock.elapsedRealtime();
            }
            long currentTime = SystemClock.elapsedRealtime();
            long elapsedTime = currentTime - lastRefillTime;
            // Truncated to whole tokens: at 0.0005 per ms, 4000 ms gives 2 tokens and 1999 ms
            // gives 0. lastRefillTime moves only when at least one whole token was earned, so
            // short gaps keep adding up.
            int refilledTokens = (int) (elapsedTime * refillRate);

            if (refilledTokens > 0) {
                availableTokens += refilledTokens;
                lastRefillTime = SystemClock.elapsedRealtime();
            }

            availableTokens = Math.min(maxRequestsPerMinute, availableTokens);

            if (availableTokens > 0) {
                availableTokens--;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return "RateLimiter{" + "mTokenCount=" + availableTokens + ", mKey='" + key + '\'' + '}';
        }
    }

    static class SingletonHolder {
        private static final RequestRateLimiter instance = new RequestRateLimiter();

        private SingletonHolder() {}
    }
}
