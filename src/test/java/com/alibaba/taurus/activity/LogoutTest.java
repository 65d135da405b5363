/*
 * Signs Alice in against a seeded server, taps the sign-out row on the account security page and
 * confirms the dialog. It then checks that the session is gone and that the queued start is the
 * login page.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.Records;
import taurus.SessionManager;

/**
 * Log out: signed in, the user logs out from the account security page and confirms;
 * the session ends and the login page opens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class LogoutTest {

    @After
    public void stopServer() {
        // The server started by AgreedStart.signIn is stopped through AgreedStart.
        AgreedStart.stopServer();
    }

    @Test
    public void loggingOutOpensTheLoginPage() throws Exception {
        Records records = new Records();
        Application app = AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));
        assertTrue(SessionManager.getInstance().isLoggedIn());

        Activity security = AgreedStart.open(new Intent(app, AccountSecurityActivity.class));
        // The sign-out row is shown with a size and its title, where a user can tap it.
        android.view.View logoutRow = security.findViewById(R.id.item_logout);
        // A positive width and height show that layout gave the row room, not just that it is
        // visible.
        assertTrue("the sign-out row's size", logoutRow.isShown() && logoutRow.getWidth() > 0 && logoutRow.getHeight() > 0);
        assertTrue("the sign-out row's title: " + AgreedStart.texts(logoutRow), AgreedStart.texts(logoutRow).contains(app.getString(R.string.account_logout)));
        logoutRow.performClick();
        AgreedStart.idle();
        // The confirm dialog is the most recently shown one; its positive button confirms the
        // logout.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until an activity start is queued after the confirm.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        // The session has already ended by the time the next page is queued.
        assertFalse(SessionManager.getInstance().isLoggedIn());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Opening the consumed intent builds the login page, so its login button can be checked as
        // shown.
        Activity login = AgreedStart.open(next);
        assertTrue(login.findViewById(R.id.login).isShown());
    }
}
