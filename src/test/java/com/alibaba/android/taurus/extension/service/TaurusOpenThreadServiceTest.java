/*
 * Queues two tasks under the key "draft" through runInSingleExecutor. The first sleeps 300 ms
 * before recording itself, and the second records at once, so the second would come first if they
 * ran side by side. Both add to a CopyOnWriteArrayList, which takes writes from worker threads,
 * and count down a latch the test thread waits on.
 */
package com.alibaba.android.taurus.extension.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Tasks queued under one key run one after another, in the order they were queued.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaurusOpenThreadServiceTest {

    @Test
    public void tasksQueuedUnderOneKeyRunInTurn() throws Exception {
        TaurusOpenThreadService service = new TaurusOpenThreadService();
        final List<String> done = new CopyOnWriteArrayList<>();
        final CountDownLatch both = new CountDownLatch(2);

        service.runInSingleExecutor("draft", new Runnable() {
            @Override
            public void run() {
                try {
                    // The delay gives the second task time to overtake if the key did not keep
                    // them in order.
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
                // The add happens even after an interrupt, so the latch still reaches zero.
                done.add("first");
                both.countDown();
            }
        });
        service.runInSingleExecutor("draft", new Runnable() {
            @Override
            public void run() {
                done.add("second");
                both.countDown();
            }
        });

        // await returns false after 5 s, which fails the test instead of hanging it.
        assertTrue(both.await(5, TimeUnit.SECONDS));
        assertEquals("[first, second]", done.toString());
    }
}
