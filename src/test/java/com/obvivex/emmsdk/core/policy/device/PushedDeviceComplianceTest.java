package com.obvivex.emmsdk.core.policy.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.ddroutersdk.PolicyConfigStore;
import com.obvivex.emmsdk.ManagedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server pushes
 * a device compliance policy (cmd 120) that asks for Android 99 at least: the device, below it,
 * prohibits the VPN and reports the violation to the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedDeviceComplianceTest {

    @Test
    public void aDeviceBelowTheRequiredVersionProhibitsTheVpnAndReportsIt() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            assertFalse(PolicyConfigStore.getInstance(app).isProhibit());

            ManagedDevice.push(app, "120", "f-120-1", "{\"type\":\"1\",\"name\":\"version\",\"androidSysVer\":\"99\","
                    + "\"androidSysVerLowViolation\":1}");

            // the violation report (action 12017) goes to the user server as its command 21
            AgreedStart.waitUntil(() -> !emm.reports(21).isEmpty());
            String report = emm.reports(21).get(0);
            assertTrue(report, report.contains("\"functionCode\":12017"));
            assertTrue(report, report.contains("\"violationProcess\":2,\"violationStatus\":1"));
            assertTrue(PolicyConfigStore.getInstance(app).isProhibit());
        } finally {
            emm.stop();
        }
    }
}
