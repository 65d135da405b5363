/*
 * Checks the forgotten-password page that asks for a configured field. It seeds the store with the
 * app-config flag and a reset-page config offering one option, employeeNo, and gives bob that
 * field's value. The user signs in once so the app takes the tenant's settings, then logs out
 * through the confirm dialog and reaches the field page through the login page's link. The same
 * page then submits twice: a wrong employee number, refused in a dialog, and then the right one,
 * which opens FindPasswordActivity.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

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

import server.AppServer;
import server.Records;

/**
 * Forgotten password by a configured field: where the tenant's settings ask for it, the
 * forgotten-password page takes the account and one of the fields the server's password reset
 * page config offers instead of the name; a value that does not match is refused with the server's
 * message, the right one leads to the ways of finding the password back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ForgottenPasswordByFieldTest {

    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aConfiguredFieldFindsTheWays() throws Exception {
        Records records = new Records();
        Records.Account bob = records.addAccount("bob", "Forgotten-1a", "Bob", records.addOrganisation("Example Bureau"));
        bob.staff.fields.put("mobile", "5550100");
        // E-77 is the value that matches for bob; the refused attempt below enters E-78.
        bob.staff.fields.put("employeeNo", "E-77");
        records.config("app", "app_config", "auth_enable_new_find_password", "true");
        // The config lists a single option, employeeNo, labelled "Employee number" and marked
        // defaultSelected, so the spinner shows that label without the user choosing anything.
        records.setting("account.passwordResetPageConfig", "{\"fieldConfig\":{\"options\":[{\"name\":\"employeeNo\","
                + "\"label\":\"Employee number\",\"placeholder\":\"E-\",\"defaultSelected\":true}]}}");
        server = AppServer.start(records);
        // Signed in once (the app takes the tenant's settings), then logged out.
        Application app = AgreedStart.signIn("bob", "Forgotten-1a");
        Activity security = AgreedStart.open(new Intent(app, AccountSecurityActivity.class));
        // Logging out needs the positive button of its confirm dialog, and the login page it leads
        // to holds the forgotten-password link.
        security.findViewById(R.id.item_logout).performClick();
        AgreedStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Tappable.check("forgot password", AgreedStart.openNextStarted().findViewById(R.id.tv_forget_password), "Forgot password?").performClick();
        AgreedStart.idle();

        Activity forget = AgreedStart.openNextStarted();
        // The field spinner is shown only after the page has its config, so the test waits for it
        // before reading the selection.
        AgreedStart.waitUntil(() -> forget.findViewById(R.id.type_key).isShown());
        assertEquals("Employee number", ((Spinner) forget.findViewById(R.id.type_key)).getSelectedItem());
        ((EditText) forget.findViewById(R.id.account)).setText("bob");
        ((EditText) forget.findViewById(R.id.type_value)).setText("E-78");
        Tappable.check("the field page's next", forget.findViewById(R.id.next), "Next").performClick();
        // The refusal comes as a dialog rather than a toast, so the wait ends when a dialog is
        // showing.
        AgreedStart.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(AgreedStart.texts(refused.getWindow().getDecorView()).contains("The account does not match the details you entered"));
        // Dismissed before the corrected value is entered, so the second submit happens on the
        // page itself.
        refused.dismiss();

        ((EditText) forget.findViewById(R.id.type_value)).setText("E-77");
        // Only the field value changed; the account "bob" entered earlier is still in its box.
        forget.findViewById(R.id.next).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity ways = AgreedStart.openNextStarted();
        assertEquals(FindPasswordActivity.class, ways.getClass());
        assertEquals(2, ((LinearLayout) ways.findViewById(R.id.find_password_way_ll)).getChildCount());
    }
}
