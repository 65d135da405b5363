/*
 * Process-wide rate limiter keyed by URL: isLimited reports whether a URL has a record whose time
 * window has not yet elapsed.
 */
package taurus;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 *      desc   : 限流器, 拦截异常接口
 * </pre>
 */
public class BxLimiter {
    /**
     * Concurrent map so lookups may run from several request threads; expired records are not
     * removed.
     */
    private ConcurrentHashMap<String, LimitRecord> limiters;

    private BxLimiter() {
        limiters = new ConcurrentHashMap<>();
    }

    /**
     * The holder class creates the instance on first use; class initialization makes this
     * thread-safe.
     */
    public static BxLimiter getInstance() {
        return LimiterHolder.INSTANCE;
    }

    static final class LimiterHolder {
        private static final BxLimiter INSTANCE = new BxLimiter();

        private LimiterHolder() {
        }
    }

    /**
     * 判断url是否处于限流中
     */
    boolean isLimited(String url) {
        // Empty or null URLs are never limited.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        LimitRecord record = limiters.get(url);
        if (record == null) {
            return false;
        } else if (record.isActive()) {
            return true;
        } else {
            // 限流已过期
            return false;
        }
    }

    public static class LimitRecord {
        // 持续时间
        long duration;
        // 开始时间
        long startTimestamp;

        boolean isActive() {
            TraceUtil.recordTrace("baxia", "BxLimiter", "[BxLimiter] startTimestamp: " + startTimestamp
                    + "currTimestamp: " + System.currentTimeMillis() + "duration: " + duration);
            // Active while elapsed time is at most duration: with startTimestamp 1000 and duration
            // 500, the record is active up to time 1500 and expired from 1501.
            return System.currentTimeMillis() - startTimestamp <= duration;
        }
    }

}
