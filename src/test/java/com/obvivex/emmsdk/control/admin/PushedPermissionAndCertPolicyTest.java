package com.obvivex.emmsdk.control.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.obvivex.dingguard.api.EmmGuardSDK;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.service.PushExecuteService;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Two more pushed commands after the SDK's set-up (EmmSDK.init; its key check is posted for later and
 * stays in force): the runtime permission policy (cmd 82) reaches the device owner, and Robolectric's
 * device policy manager records the policy it sets; the certificate policy (cmd 26) is recorded in the
 * SDK's certificate history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushedPermissionAndCertPolicyTest {

    @Test
    public void thePushedPoliciesReachTheDeviceAndTheCertificateHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EmmSDK.init(app);
        // the device was provisioned with the SDK's receiver as its owner
        ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
        DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(device).setDeviceOwner(admin);

        push(app, "82", "f-82-1", "\"googleAndroidAppPrivilege\":"
                + JSONObject.quote("{\"runtimePermissionType\":2}"));
        for (int i = 0; i < 100 && device.getPermissionPolicy(admin) != DevicePolicyManager.PERMISSION_POLICY_AUTO_DENY; i++) {
            Thread.sleep(100);
        }
        assertEquals(DevicePolicyManager.PERMISSION_POLICY_AUTO_DENY, device.getPermissionPolicy(admin));

        push(app, "26", "f-26-1", "\"cert\":"
                + JSONObject.quote("[{\"id\":\"c1\",\"name\":\"corp-wifi\",\"type\":\"2\"}]"));
        String certName = null;
        for (int i = 0; i < 100 && certName == null; i++) {
            Thread.sleep(100);
            try (Cursor cursor = app.getContentResolver().query(ProviderUris.certHistoryUri, new String[]{"CERT_NAME"},
                    null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    certName = cursor.getString(0);
                }
            }
        }
        assertEquals("corp-wifi", certName);
    }

    private static void push(Application app, String cmd, String flowNum, String body) throws Exception {
        EmmGuardSDK.emmGuardManager.processPushJson("{\"header\":{\"cmd\":[\"" + cmd + "\"],\"flownum\":\"" + flowNum
                + "\",\"version\":\"1\",\"cmdnum\":\"1\",\"isGlobalPolicy\":\"false\",\"bodyMD5\":\"md5-" + flowNum
                + "\"},\"body\":{" + body + "}}");
        // the push's own start (an earlier push's result report may be queued before it)
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !String.valueOf(started.getStringExtra("msg")).contains(flowNum)) {
            started = shadowOf(app).getNextStartedService();
        }
        PushExecuteService service = Robolectric.buildService(PushExecuteService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
    }
}
