package com.obvivex.emmsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import com.obvivex.dingguard.api.EmmGuardSDK;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.service.PushExecuteService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.EmmServer;

/**
 * The device side of the EMM jobs' tests: the SDK's set-up (EmmSDK.init; its key check is posted
 * for later and stays in force), the registration with the EMM server stand-in, and the server's
 * pushes as the push channel hands them to the guard, with the push service they start run as the
 * system would.
 */
public final class ManagedDevice {

    private ManagedDevice() {
    }

    /** The SDK set up and the device registered for a user the server holds. */
    public static void register(Application app, EmmServer emm) throws Exception {
        emm.addUser("tenant-7", "alice", "token-a");
        EmmSDK.init(app);
        BlockingQueue<Integer> results = new ArrayBlockingQueue<>(1);
        EmmGuardSDK.emmGuardManager.activate(EmmServer.HOST, String.valueOf(EmmServer.PORT), "tenant-7", "token-a",
                "umid-1", "alice", (status, msg) -> results.add(status));
        assertEquals(Integer.valueOf(1), results.poll(20, TimeUnit.SECONDS));
    }

    /** A push of one command with its body (a JSON object's text), carried out. */
    public static void push(Application app, String cmd, String flowNum, String body) {
        shadowOf(app).clearStartedServices();
        String push = "{\"header\":{\"cmd\":[\"" + cmd + "\"],\"flownum\":\"" + flowNum
                + "\",\"version\":\"1\",\"cmdnum\":\"1\",\"isGlobalPolicy\":\"false\",\"bodyMD5\":\"md5-" + flowNum
                + "\"},\"body\":" + body + "}";
        EmmGuardSDK.emmGuardManager.processPushJson(push);
        // the service started with this push: an earlier command's result, sent from the service's
        // own thread, may have been started just before it
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !push.equals(started.getStringExtra("msg")));
        run(started);
    }

    /** The system's part: the push service the app started last runs its start command. */
    public static void runStartedPushService(Application app) {
        run(shadowOf(app).getNextStartedService());
    }

    private static void run(Intent started) {
        PushExecuteService service = Robolectric.buildService(PushExecuteService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
    }

    /** The guard's switch, a resource the app reads as text, on once the app has started. */
    @Implements(Resources.class)
    public static class GuardSwitch extends ShadowResources {
        public static boolean on;
        @RealObject
        Resources real;

        @Implementation
        protected CharSequence getText(int id) {
            return on && id == taurus.R.bool.ding_guard_enable ? "true" : reflector(Original.class, real).getText(id);
        }

        @ForType(Resources.class)
        interface Original {
            @Direct
            CharSequence getText(int id);
        }
    }
}
