package com.obvivex.dingguard.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.api.EmmSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;
import server.Records;
import taurus.SessionManager;

/**
 * After the sign-in and the SDK's set-up (its key check stays in force), with the guard switched
 * on for this run (ding_guard_enable), the home's login check (the token validated, the login
 * event) registers the device with the EMM server under the signed-in user and the session's token.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {StartApp.ShadowSystemBinding.class, ManagedDevice.GuardSwitch.class})
public class SignInRegistersDeviceTest {

    @After
    public void tearDown() {
        ManagedDevice.GuardSwitch.on = false;
        AgreedStart.stopServer();
    }

    @Test
    public void theSignedInUserRegistersTheDevice() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        EmmServer emm = EmmServer.start();
        try {
            Application app = AgreedStart.signIn(records, alice);
            EmmSDK.init(app);
            ManagedDevice.GuardSwitch.on = true;
            String token = SessionManager.getInstance().getState().getAccessToken();
            assertSame(alice, records.accountForToken(token));
            // the app names the account as the tenant and its organisation as the user
            emm.addUser(String.valueOf(alice.accountId), alice.staff.organisation.id, token);

            AgreedStart.openHome();
            AgreedStart.waitUntil(() -> EmmSDK.getActivationManager().isActivate()); // after the server's answer
            JSONObject data = emm.registrations().get(0).getJSONObject("data");
            assertEquals(token, data.getString("Password"));
            assertEquals(String.valueOf(alice.accountId), data.getString("TenantID"));
            assertTrue(EmmSDK.getActivationManager().isActivate());
        } finally {
            emm.stop();
        }
    }
}
