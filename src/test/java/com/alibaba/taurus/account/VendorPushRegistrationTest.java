package com.alibaba.taurus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.AccountSecurityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import server.Records;

/**
 * The phone maker's push channel: on a vivo phone, once the user signs in and the chat
 * engine is authenticated, the app turns the maker's push on, takes the device's reg id and
 * registers it for the user: vivo (channel 32) becomes the registered channel with that reg id.
 * Logged out, the registration is dropped and the reg id deleted.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class VendorPushRegistrationTest {

    private static final int VIVO = 32;

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theVivoRegIdIsRegisteredOnceSignedIn() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        ShadowBuild.setBrand("vivo");
        Records records = new Records();
        Application app = AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));

        // the push type is set before the token is stored: wait for both
        AgreedStart.waitUntil(() -> AliveManager.getInstance().getXpnType() == VIVO && AliveManager.getInstance().getToken(VIVO) != null);
        assertEquals(VIVO, AliveManager.getInstance().getXpnType());
        // The reg id the maker's push service handed this device (kept by its stand-in).
        String regId = app.getSharedPreferences("vivo_push_standin", Context.MODE_PRIVATE).getString("reg_id", "");
        assertFalse(regId.isEmpty());
        assertEquals(regId, AliveManager.getInstance().getToken(VIVO));

        // Logged out from the account security page, the app drops the registration and the
        // maker's push service deletes the reg id.
        Activity security = AgreedStart.open(new Intent(app, AccountSecurityActivity.class));
        security.findViewById(R.id.item_logout).performClick();
        AgreedStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgreedStart.waitUntil(() -> AliveManager.getInstance().getXpnType() == 0
                && !app.getSharedPreferences("vivo_push_standin", Context.MODE_PRIVATE).contains("reg_id"));
        assertEquals(0, AliveManager.getInstance().getXpnType());
        assertFalse(app.getSharedPreferences("vivo_push_standin", Context.MODE_PRIVATE).contains("reg_id"));
    }
}
