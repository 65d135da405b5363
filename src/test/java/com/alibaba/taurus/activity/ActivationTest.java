/*
 * Drives activation against an AppServer whose account bob has no password and a staff phone with
 * area code and number. On the page the start hands on, the test fills the name fields, grants the
 * permission request and feeds its result back, then on the reset page sends a code sure to be
 * wrong before the one the server recorded, checking the refusal dialog and that the password is
 * still null. The right code opens the login page, where the new password must start the home.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.alibaba.dinggov.ui.widget.TaurusPswInputView;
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
 * Activation: from the start, a user whose account is not activated yet fills the
 * activation page (Next stays off while the name is empty), answers the system's permission
 * request, gets an SMS code on the page that sets the password; a wrong code is refused with the
 * server's message, the right one sets the password and opens the login page, where the new
 * password signs in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ActivationTest {

    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void activationSetsThePasswordThroughTheSmsCode() throws Exception {
        Records records = new Records();
        // A null password is the account's not-activated state; the assertNull below relies on it
        // staying null until a correct code arrives.
        Records.Account bob = records.addAccount("bob", null, "Bob", records.addOrganisation("Example Bureau"));
        bob.staff.fields.put("areaCode", "86");
        bob.staff.fields.put("mobile", "5550100");
        server = AppServer.start(records);
        Application app = AgreedStart.startWithKeys();

        Activity activation = AgreedStart.openHandedOn();
        ((EditText) activation.findViewById(R.id.et_user_account)).setText("bob");
        assertFalse("Next is off while the name is empty", activation.findViewById(R.id.btn_next_step).isEnabled());
        ((EditText) activation.findViewById(R.id.et_use_rname)).setText("Bob");
        Tappable.check("activation's next step", activation.findViewById(R.id.btn_next_step), "Next").performClick();
        AgreedStart.idle();
        // The system asks for the page's permissions; the user allows them.
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The permissions are read from the request itself, so the test grants whatever the page
        // asks for rather than a fixed list.
        String[] permissions = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(permissions);
        // new int[n] is all zeros, which is PackageManager.PERMISSION_GRANTED for every entry,
        // matching the grant above.
        shadowOf(activation).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[permissions.length]));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Activity reset = AgreedStart.openNextStarted();
        assertEquals(ResetPwdByPhoneActivity.class, reset.getClass());
        // The SMS is sent after the reset page opens; the server's account.sms record holds the
        // code typed later.
        AgreedStart.waitUntil(() -> !records.list("account.sms").isEmpty());
        // The area code and mobile set on bob's staff record, shown joined as "+86-5550100".
        assertEquals("+86-5550100", ((android.widget.TextView) reset.findViewById(R.id.bind_phone)).getText().toString());
        String code = records.list("account.sms").get(0).getString("code");
        ((TaurusPswInputView) reset.findViewById(R.id.new_password)).setPsw("Fresh-789a");
        ((TaurusPswInputView) reset.findViewById(R.id.confirm_password)).setPsw("Fresh-789a");

        ((EditText) reset.findViewById(R.id.verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The code typed above always differs from the recorded one: a server code of 000000 gets
        // 111111, any other gets 000000.
        Tappable.check("the new password's confirm", reset.findViewById(R.id.sure), "Confirm").performClick();
        AgreedStart.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        // The dialog carries the server's message for the refused code.
        assertTrue(AgreedStart.texts(refused.getWindow().getDecorView()).contains("Wrong verification code"));
        assertNull("not activated after a wrong code", bob.password);
        // button1 is the dialog's positive button; tapping it closes the refusal for the second
        // try.
        refused.findViewById(android.R.id.button1).performClick();

        ((EditText) reset.findViewById(R.id.verify_code)).setText(code);
        // The password fields keep their values from the first try, so only the code changes.
        reset.findViewById(R.id.sure).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity login = AgreedStart.openNextStarted();
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.account)).setText("bob");
        ((TaurusPswInputView) login.findViewById(R.id.password)).setPsw("Fresh-789a");
        // Runs work posted by the field changes before the tap.
        AgreedStart.idle();
        login.findViewById(R.id.login).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The home starting shows the server accepted the new password at login.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
