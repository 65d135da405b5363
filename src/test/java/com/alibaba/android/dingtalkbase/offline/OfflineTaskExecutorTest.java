/*
 * Stores offline tasks in OfflineTaskStore, registers a handler for each task type with
 * OfflineTask, starts the OfflineTaskExecutor singleton and pumps the network executor and main
 * looper until the work settles. A handler returning true must run once, and its task must leave
 * the store. A handler returning false must run once, and its task must stay stored. A task stored
 * while there is no active network must be handled on a later start once the network is back.
 */
package com.alibaba.android.dingtalkbase.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.NetworkManager;
import taurus.OfflineTask;
import taurus.OfflineTaskStore;
import taurus.TaurusManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineTaskExecutorTest {

    /**
     * Handler calls in the order they happened, recorded as taskId:payload or as taskId alone,
     * depending on the test's handler.
     */
    private final List<String> handled = new ArrayList<>();

    @Before
    public void setUp() {
        // Gives TaurusManager the application before each test uses the store or the executor.
        TaurusManager.init(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void storedTaskRunsItsHandlerOnceAndLeavesTheStore() throws Exception {
        OfflineTask.registerHandler("upload", info -> handled.add(info.taskId + ":" + info.payload));
        OfflineTaskInfo info = task("t-done", "upload", "photo.jpg");

        OfflineTaskExecutor.getInstance().start();
        runUntilStopped();

        assertEquals(List.of("t-done:photo.jpg"), handled);
        assertEquals(0, OfflineTaskStore.getCount(info));
    }

    @Test
    public void taskItsHandlerCannotFinishStaysStoredAndIsNotRetriedInTheSameRun() throws Exception {
        // ArrayList.add always returns true, so this handler records the id and then reports
        // false, which counts as a run that could not finish.
        OfflineTask.registerHandler("sync", info -> !handled.add(info.taskId));
        OfflineTaskInfo info = task("t-failed", "sync", "{}");

        OfflineTaskExecutor.getInstance().start();
        runUntilStopped();

        assertEquals(List.of("t-failed"), handled);
        assertEquals(1, OfflineTaskStore.getCount(info));
    }

    @Test
    public void taskLeftWhileOfflineRunsWhenStartIsCalledBackOnline() throws Exception {
        OfflineTask.registerHandler("upload", info -> handled.add(info.taskId));
        OfflineTaskInfo info = task("t-offline", "upload", "photo.jpg");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the default active network so it can be restored after the offline run.
        NetworkInfo online = network.getActiveNetworkInfo();

        // A null active network makes the device look offline for the first start.
        shadowOf(network).setActiveNetworkInfo(null);
        OfflineTaskExecutor.getInstance().start();
        runUntilStopped();
        assertEquals(List.of(), handled);

        shadowOf(network).setActiveNetworkInfo(online);
        OfflineTaskExecutor.getInstance().start();
        runUntilStopped();

        assertEquals(List.of("t-offline"), handled);
        assertEquals(0, OfflineTaskStore.getCount(info));
    }

    /** A task stored a minute ago, so the executor's ten-second window lets it be loaded. */
    private static OfflineTaskInfo task(String id, String type, String payload) {
        OfflineTaskInfo info = new OfflineTaskInfo();
        info.taskId = id;
        info.type = type;
        info.payload = payload;
        info.createTime = System.currentTimeMillis() - 60_000;
        assertTrue(OfflineTaskStore.save(info));
        return info;
    }

    /** Lets the network thread and the main looper hand the work back and forth until both are idle. */
    private static void runUntilStopped() throws Exception {
        // Ten rounds bound the wait. Each round blocks on the Future of an empty job submitted to
        // the network executor, then idles the main looper so work handed back to it runs.
        for (int i = 0; i < 10; i++) {
            NetworkManager.getInstance().getExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
