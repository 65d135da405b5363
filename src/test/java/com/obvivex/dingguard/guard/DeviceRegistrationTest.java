package com.obvivex.dingguard.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvivex.dingguard.api.EmmGuardSDK;
import com.obvivex.emmsdk.api.EmmSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.EmmServer;

/**
 * The guard registers the device and its user with the EMM server that release.json names, after
 * the SDK's set-up (EmmSDK.init; its key check is posted for later and stays in force: the main
 * looper's clock is not moved on to it here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceRegistrationTest {

    @Test
    public void aUserTheServerHoldsRegistersTheDeviceAndAnUnknownTokenIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject config = new JSONObject(asset(app, "taurus/config/release.json"));
        String host = config.getString("ding_guard_host");
        String port = config.getString("ding_guard_port");

        EmmServer emm = EmmServer.start();
        try {
            emm.addUser("tenant-7", "alice", "token-a");
            // the guard's init goes on to the sandbox SDK, whose authorization code stays absent
            EmmSDK.init(app);

            BlockingQueue<Integer> results = new ArrayBlockingQueue<>(2);
            EmmGuardSDK.emmGuardManager.activate(host, port, "tenant-7", "token-forged", "umid-1", "alice",
                    (status, msg) -> results.add(status));
            assertEquals(Integer.valueOf(1001), results.poll(20, TimeUnit.SECONDS));
            assertFalse(EmmGuardSDK.emmGuardManager.queryActivationStatus());

            EmmGuardSDK.emmGuardManager.activate(host, port, "tenant-7", "token-a", "umid-1", "alice",
                    (status, msg) -> results.add(status));
            assertEquals(Integer.valueOf(1), results.poll(20, TimeUnit.SECONDS));
            assertTrue(EmmSDK.getActivationManager().isActivate());
            assertEquals(1, emm.registrations().size());
            JSONObject data = emm.registrations().get(0).getJSONObject("data");
            assertEquals("alice", data.getString("UserName"));
            assertEquals("tenant-7", data.getString("TenantID"));
        } finally {
            emm.stop();
        }
    }

    private static String asset(Application app, String path) throws Exception {
        try (InputStream in = app.getAssets().open(path); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
