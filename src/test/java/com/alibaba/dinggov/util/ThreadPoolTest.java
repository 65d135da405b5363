/*
 * Checks ThreadPool's threading. execute2 runs work on a thread whose name starts with
 * "Taurus-IO-". runOnUiThread runs inline on the main thread and posts from any other thread.
 * postDelayed waits out its delay and drops zero delays and null tasks, and the single executor
 * keeps submission order. Results cross threads through atomics and a latch, and the main looper
 * is idled by hand so that posted work runs only where a test says.
 */
package com.alibaba.dinggov.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadPoolTest {

    @Test
    public void ioWorkRunsOffTheMainThreadAndHandsItsResultBack() throws Exception {
        AtomicReference<String> worker = new AtomicReference<>();
        // Starts true, so the check below passes only if the worker wrote false.
        AtomicBoolean workerOnMain = new AtomicBoolean(true);
        AtomicBoolean resultOnMain = new AtomicBoolean(false);
        CountDownLatch done = new CountDownLatch(1);

        ThreadPool.execute2(() -> {
            worker.set(Thread.currentThread().getName());
            workerOnMain.set(ThreadPool.isMainThread());
            ThreadPool.getInstance().runOnUiThread(() -> resultOnMain.set(ThreadPool.isMainThread()));
            done.countDown();
        });
        // The latch bounds the wait at five seconds and makes the worker's writes visible here.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The thread name is the failure message, so a mismatch shows the actual name.
        assertTrue(worker.get(), worker.get().startsWith("Taurus-IO-"));
        assertFalse(workerOnMain.get());

        // Posted from the worker: it runs once the main thread gets to it.
        assertFalse(resultOnMain.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(resultOnMain.get());
    }

    @Test
    public void onTheMainThreadRunOnUiThreadRunsAtOnce() {
        List<String> order = new ArrayList<>();
        ThreadPool.getInstance().runOnUiThread(() -> order.add("ran"));
        order.add("returned");

        // Robolectric runs the test on the main thread, so the task ran before runOnUiThread
        // returned.
        assertEquals(Arrays.asList("ran", "returned"), order);
    }

    @Test
    public void delayedPostsWaitTheirTimeAndNonPositiveDelaysAreDropped() {
        List<String> ran = new ArrayList<>();
        ThreadPool pool = ThreadPool.getInstance();
        pool.postDelayed(() -> ran.add("later"), 100);
        pool.postDelayed(() -> ran.add("zero"), 0);
        // A null task must be ignored without throwing.
        pool.postDelayed(null, 100);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // At exactly 100 ms only the delayed task has run; the zero-delay post has not run either.
        assertEquals(Arrays.asList("later"), ran);
    }

    @Test
    public void singleExecutorRunsTasksOneAtATimeInOrder() throws Exception {
        List<Integer> order = new ArrayList<>();
        // The list is a plain ArrayList written from the executor; the latch's countDown and await
        // make those writes visible to the test thread.
        CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            final int n = i;
            ThreadPool.getInstance().getSingleExecutor().execute(() -> {
                order.add(n);
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            expected.add(i);
        }
        assertEquals(expected, order);
    }
}
