/*
 * Builds request ids by joining four parts: a random 8-character prefix fixed at class load, the
 * current epoch milliseconds, a cycling four-digit sequence and 5 fresh random characters.
 */
package com.alibaba.sdk.android.networkmonitor.utils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestIdGenerator {
    private static AtomicInteger sequence = new AtomicInteger(1000);
    private static String prefix = randomString(8);

    private static String randomString(int length) {
        Random random = new Random();
        // Each character is drawn uniformly from these 62 letters and digits.
        String ceps = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            buf.append(ceps.charAt(random.nextInt(ceps.length())));
        }
        return buf.toString();
    }

    private static String buildId(String prefix, long now, int sequence) {
        String padding = randomString(5);
        StringBuilder buf = new StringBuilder(32);
        buf.append(prefix);
        buf.append(now);
        buf.append(sequence);
        buf.append(padding);
        return buf.toString();
    }

    public static String generateId() {
        return buildId(prefix, System.currentTimeMillis(), nextSequence());
    }

    private static int nextSequence() {
        for (;;) {
            int seq = sequence.get();
            // The compare-and-set loop keeps the counter correct across threads. Values step 1001,
            // 1002 ... 9001, then 9001 wraps to 1000, so every sequence has four digits.
            int next = seq > 9000 ? 1000 : (seq + 1);
            if (sequence.compareAndSet(seq, next)) {
                return next;
            }
        }
    }
}
