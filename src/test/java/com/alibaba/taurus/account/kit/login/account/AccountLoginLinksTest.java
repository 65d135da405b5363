/*
 * Checks that a server config entry marking the activation action not visible hides the login
 * page's activation link, while the forgot-password link stays visible with its text. The config
 * reaches the app only after signing in, so the test signs in, logs out through the account
 * security page and its confirm dialog, then inspects the login page that the logout starts.
 */
package com.alibaba.taurus.account.kit.login.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import server.Records;

/**
 * The server's config hides the login page's activation link; the forgot-password link stays as
 * it was.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class AccountLoginLinksTest {

    /**
     * Stops the server that AgreedStart started, even after a failed assertion.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void hidingTheActivationLinkKeepsTheForgotPasswordLink() throws Exception {
        Records records = new Records();
        // The value is a JSON string; only visible false is checked, and the text is carried along
        // unused by the assertions.
        records.config("app", "app_config", "account_login_activation_action", "{\"visible\":false,\"text\":\"Activate\"}");
        // Signed in once (the app takes the app config), then logged out to the login page.
        Application app = AgreedStart.signIn(records, records.addAccount("bob", "Links-123a", "Bob", records.addOrganisation("Example Bureau")));
        AgreedStart.open(new Intent(app, AccountSecurityActivity.class)).findViewById(R.id.item_logout).performClick();
        AgreedStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout does not finish within the click; the login page's queued intent is the sign that
        // it has.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity login = AgreedStart.openNextStarted();
        assertEquals(View.GONE, login.findViewById(R.id.tv_new_account_activation).getVisibility());
        TextView forget = login.findViewById(R.id.tv_forget_password);
        assertEquals(View.VISIBLE, forget.getVisibility());
        // Compared with the literal English text, so this holds only with the default resources.
        assertEquals("Forgot password?", forget.getText().toString());
    }
}
