package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.account.kit.login.h5.H5LoginActivity;
import com.alibaba.taurus.account.kit.login.h5.H5LoginTransActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.Records;

/**
 * The H5 login page: the empty-idp H5 route is left out while app_config's
 * disable_h5_login_idps is empty; once the server's app config names another idp, the login page's
 * "more" offers it: the H5 pre-login page takes the login page's place, its Next opens the H5 login
 * page for a result (no identity provider is configured: nothing loaded); backing out closes both.
 * The pre-login page's button shows its layout's text (it was empty).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class H5LoginPageTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theServersConfigOffersTheH5LoginWhichOpensItsPage() throws Exception {
        Records records = new Records();
        records.config("app", "app_config", "disable_h5_login_idps", "retired-idp");
        // Signed in once (the app takes the app config), then logged out to the login page.
        Application app = AgreedStart.signIn(records, records.addAccount("bob", "H5-login-1a", "Bob", records.addOrganisation("Example Bureau")));
        AgreedStart.open(new Intent(app, AccountSecurityActivity.class)).findViewById(R.id.item_logout).performClick();
        AgreedStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        FragmentActivity login = (FragmentActivity) AgreedStart.openNextStarted();
        Tappable.check("the login page's more", login.findViewById(R.id.tv_more), "More ways to sign in").performClick();
        AgreedStart.idle();
        View sheet = LoginTypesTest.sheet(login, "ACTION_SHEET_REF");
        // H5 and SAML both titled "Sign in on the web", H5 first.
        assertEquals("More ways to sign in\nSign in on the web\nSign in on the web\nSign in with an OAuth2 account\nCancel\n", AgreedStart.texts(sheet));
        LoginTypesTest.itemWithText(sheet, "Sign in on the web").performClick();
        AgreedStart.idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("H5PreLoginFragment").isVisible());
        // No idp plugin or text key names the button: it keeps the layout's text.
        assertEquals("Login", ((TextView) login.findViewById(R.id.btn_next)).getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        login.findViewById(R.id.btn_next).performClick();
        AgreedStart.idle();
        Activity trans = AgreedStart.openNextStarted();
        assertEquals(H5LoginTransActivity.class, trans.getClass());
        Activity h5 = AgreedStart.openNextStarted();
        assertEquals(H5LoginActivity.class, h5.getClass());
        assertNull(shadowOf((WebView) h5.findViewById(R.id.wb)).getLastLoadedUrl());

        h5.onBackPressed();
        shadowOf(trans).receiveResult(h5.getIntent(), Activity.RESULT_CANCELED, null);
        AgreedStart.idle();
        assertTrue(h5.isFinishing() && trans.isFinishing());
    }
}
