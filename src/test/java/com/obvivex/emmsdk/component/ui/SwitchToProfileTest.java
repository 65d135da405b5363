package com.obvivex.emmsdk.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.os.UserManager;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowTelephony;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), a registered device
 * whose SDK owns the work profile, and whose profile is off (quiet mode), switches into the profile:
 * the switch screen turns the profile on and closes, the SDK notes the user is back in the safe
 * region, and the server is told the region state (request 12013).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class SwitchToProfileTest {

    @Test
    public void switchingIntoTheProfileTurnsItOnAndReportsTheRegionState() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
            shadowOf(device).setActiveAdmin(admin);
            shadowOf(device).setProfileOwner(admin);
            ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
            UserManager users = (UserManager) app.getSystemService(Context.USER_SERVICE);
            shadowOf(users).addProfile(0, 0, "Work", 0x20); // the app runs in the work profile (FLAG_MANAGED_PROFILE)
            users.requestQuietModeEnabled(true, Process.myUserHandle());
            SharedPreferenceUtil.getInstance().putBoolean("isOutSafeRegion", true);

            SwitchProfileTwoActivity screen = Robolectric.buildActivity(SwitchProfileTwoActivity.class).setup().get();
            assertTrue(screen.isFinishing());
            assertFalse(users.isQuietModeEnabled(Process.myUserHandle()));
            assertFalse(SharedPreferenceUtil.getInstance().getBoolean("isOutSafeRegion", true));

            AgreedStart.waitUntil(() -> !emm.reports(21).isEmpty());
            JSONObject request = new JSONObject(emm.reports(21).get(0));
            assertEquals(12013, request.getInt("functionCode"));
            assertEquals("0", request.getJSONObject("data").getString("daulStatus"));
        } finally {
            emm.stop();
        }
    }
}
