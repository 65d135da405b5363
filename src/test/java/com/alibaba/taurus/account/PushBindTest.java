package com.alibaba.taurus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.mpaas.push.RecvPushIntentService;
import com.alipay.pushsdk.content.AliPushRcvService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import server.AppServer;
import server.Records;
import taurus.SessionManager;

/**
 * The push channel's registration: at the start the push service hands the app's
 * receiving service this device's token; once the user signs in and the home opens, the app binds
 * it to the user on the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushBindTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theDeviceTokenReachesTheServerBoundToTheUser() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        AppServer.start(records);
        Application app = AgreedStart.startWithKeys();

        // At the start the push service started the app's receiving service with the token; the
        // system runs it. Not signed in yet, the app keeps the token.
        Intent tokenIntent = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            if (AliPushRcvService.ACTION_ID.equals(started.getAction())) {
                tokenIntent = started;
            }
        }
        assertNotNull("the push service handed the app no token", tokenIntent);
        assertEquals(RecvPushIntentService.class.getName(), tokenIntent.getComponent().getClassName());
        String token = tokenIntent.getStringExtra("id");
        Robolectric.buildService(RecvPushIntentService.class, tokenIntent).create().startCommand(0, 1);
        AgreedStart.idle();

        // Signed in, the home checks the session's token and the app binds the device's token.
        AgreedStart.signInAfterStart(app, alice.loginName, alice.password);
        AgreedStart.openHome();
        AgreedStart.waitUntil(() -> !records.list("account.pushBinding").isEmpty());
        List<JSONObject> bindings = records.list("account.pushBinding");
        assertEquals(1, bindings.size());
        assertEquals(token, bindings.get(0).getString("token"));
        assertEquals(SessionManager.getInstance().getUserId(), bindings.get(0).getString("userId"));
    }
}
