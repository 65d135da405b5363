package com.obvivex.emmsdk.control.admin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.obvivex.dingguard.api.EmmGuardSDK;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.business.push.PushExeUtil;
import com.obvivex.emmsdk.service.FenceListenService;
import com.obvivex.emmsdk.service.PushExecuteService;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A TD dual-card switch (cmd 60) pushed by the EMM server reaches the guard's push entry after the
 * SDK's set-up (EmmSDK.init; its key check is posted for later and stays in force), its handler
 * applies it, and the device's policy manager (Robolectric's stand-in) records the camera it
 * disallows, and allows it again on the next push. A restriction policy (cmd 19) that forbids Wi-Fi
 * turns Wi-Fi off when it connects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushedCameraRestrictionTest {

    @Test
    public void thePushedSwitchDisablesAndRestoresTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EmmSDK.init(app);
        // the user has made the SDK's receiver a device admin
        ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
        DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(device).setActiveAdmin(admin);

        push(app, "f-60-1", 0);
        assertTrue(cameraDisabledOnceHandled(device, admin, true));

        push(app, "f-60-2", 1);
        assertFalse(cameraDisabledOnceHandled(device, admin, false));
    }

    @Test
    public void aPushedWifiRestrictionTurnsWifiOffWhenItConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EmmSDK.init(app);
        DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(device).setActiveAdmin(new ComponentName(app, DeviceManagerReceiver.class));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        // a restriction policy (cmd 19) that forbids Wi-Fi
        EmmGuardSDK.emmGuardManager.processPushJson("{\"header\":{\"cmd\":[\"19\"],\"flownum\":\"f-19-1\",\"version\":\"1\","
                + "\"cmdnum\":\"1\",\"isGlobalPolicy\":\"false\",\"bodyMD5\":\"md5-f-19-1\"},\"body\":{\"allowWifi\":0}}");
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PushExecuteService.class, started).create().get().onStartCommand(started, 0, 1);
        for (int i = 0; i < 100 && !PushExeUtil.getRestrictionPolicy(app).isWifiDisabled; i++) {
            Thread.sleep(100);
        }

        // Wi-Fi connects: StrategyUtil.checkConnectivity starts the fence service
        Intent connected = new Intent(app, FenceListenService.class).putExtra("processType", 2);
        Robolectric.buildService(FenceListenService.class, connected).create().get().onStartCommand(connected, 0, 1);
        for (int i = 0; i < 100 && wifi.isWifiEnabled(); i++) {
            Thread.sleep(100);
        }
        assertFalse(wifi.isWifiEnabled());
    }

    private static void push(Application app, String flowNum, int allowCamera) throws Exception {
        String config = "{\"allowWifi\":1,\"allowAudioRecord\":1,\"allowBluetooth\":1,\"allowGps\":1,"
                + "\"allowUsbFileTransfer\":1,\"allowCamera\":" + allowCamera + "}";
        EmmGuardSDK.emmGuardManager.processPushJson("{\"header\":{\"cmd\":[\"60\"],\"flownum\":\"" + flowNum
                + "\",\"version\":\"1\",\"cmdnum\":\"1\",\"isGlobalPolicy\":\"false\",\"bodyMD5\":\"md5-" + flowNum
                + "\"},\"body\":{\"tdDualSwitch\":" + org.json.JSONObject.quote(config) + "}}");
        Intent started = shadowOf(app).getNextStartedService();
        PushExecuteService service = Robolectric.buildService(PushExecuteService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
    }

    /** The intent service works on its own thread: its result, once it shows or after ten seconds. */
    private static boolean cameraDisabledOnceHandled(DevicePolicyManager device, ComponentName admin, boolean expected)
            throws InterruptedException {
        for (int i = 0; i < 100 && device.getCameraDisabled(admin) != expected; i++) {
            Thread.sleep(100);
        }
        return device.getCameraDisabled(admin);
    }
}
