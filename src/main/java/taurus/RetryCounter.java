/*
 * Process-wide count of time-offset retries, shared through a static AtomicInteger and bumped by
 * handleAecpError.
 */
package taurus;

import java.util.concurrent.atomic.AtomicInteger;

public class RetryCounter {

    public static AtomicInteger offsetRetryCounter = new AtomicInteger(0);


    /**
     * 时间同步异常计数
     *
     * @param timeOffset 服务器时间与本地时间的差
     * @return 计数器
     */
    public static int updateRetryCount(long timeOffset) {
        // A zero offset reads the count without incrementing it; offsets 300, 0, -50 leave the
        // count at 2.
        if (timeOffset != 0) {
            return offsetRetryCounter.incrementAndGet();
        } else {
            return offsetRetryCounter.intValue();
        }
    }

}
