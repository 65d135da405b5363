package com.obvivex.emmsdk.core.policy.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.ManagedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up, the EMM server pushes an app sandbox policy (cmd 121)
 * and later one of another type: the later one replaces the stored sandbox config.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class AppViolationPushTest {

    @Test
    public void aLaterPushOfAnotherTypeReplacesTheStoredConfig() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            ManagedDevice.push(app, "121", "f-121-1", "{\"type\":\"SANDBOX\",\"name\":\"first\"}");
            AgreedStart.waitUntil(() -> CommonUtils.queryViolationModel(app) != null);
            ManagedDevice.push(app, "121", "f-121-2", "{\"type\":\"SANDBOX_V2\",\"name\":\"second\"}");
            AgreedStart.waitUntil(() -> !"first".equals(CommonUtils.queryViolationModel(app).name));
            assertEquals("second", CommonUtils.queryViolationModel(app).name);
        } finally {
            emm.stop();
        }
    }
}
