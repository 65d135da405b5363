package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.account.kit.login.model.LoginType;
import com.alibaba.taurus.account.kit.login.model.RouterMeta;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.AppServer;
import server.Records;

/**
 * The login page's other login types: of the configured types the login page's "more"
 * offers those the device can run (no certificate and no face are stored, no H5 identity provider
 * is configured): the SAML page and the OAuth2 provider; the SAML page leads back to account login.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class LoginTypesTest {

    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theLoginPageOffersSamlAndOauth2AndSamlLeadsBackToAccountLogin() throws Exception {
        server = AppServer.start(new Records());
        Application app = AgreedStart.startWithKeys();
        AgreedStart.openHandedOn().findViewById(R.id.tv_login).performClick();
        AgreedStart.idle();
        Activity login = AgreedStart.openNextStarted();
        // The account field asks for its value; the eye, tapped, shows the password.
        assertEquals("Enter account or phone", ((TextView) login.findViewById(R.id.account)).getHint().toString());
        TextView password = login.findViewById(R.id.tv_psw);
        password.setText("Secret-123");
        assertEquals("••••••••••", password.getTransformationMethod().getTransformation(password.getText(), password).toString());
        Tappable.tap(Tappable.check("the password's eye", login.findViewById(R.id.iv_eye), null));
        assertEquals("Secret-123", password.getTransformationMethod().getTransformation(password.getText(), password).toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_more).getVisibility());
        Tappable.check("the login page's more", login.findViewById(R.id.tv_more), "More ways to sign in").performClick();
        AgreedStart.idle();
        // No CA, face or H5 entry: the device holds no certificate or face, no H5 provider is set.
        View sheet = sheet(login, "ACTION_SHEET_REF");
        assertEquals("More ways to sign in\nSign in on the web\nSign in with an OAuth2 account\nCancel\n", AgreedStart.texts(sheet));

        // OAuth2, tapped by its title, hands over to the provider plugin; no page of the app opens.
        Tappable.tap(Tappable.check("the OAuth2 item", itemWithText(sheet, "Sign in with an OAuth2 account"), null));
        AgreedStart.idle();
        assertNull(shadowOf(app).peekNextStartedActivity());

        login.findViewById(R.id.tv_more).performClick();
        AgreedStart.idle();
        itemWithText(sheet(login, "ACTION_SHEET_REF"), "Sign in on the web").performClick();
        AgreedStart.idle();
        Activity preLogin = AgreedStart.openNextStarted();
        assertEquals("Saml2H5PreLoginActivity", preLogin.getClass().getSimpleName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Tappable.check("the SAML page's login", preLogin.findViewById(R.id.btn_next), "Login").performClick();
        AgreedStart.idle();
        Activity saml = AgreedStart.openNextStarted();
        assertEquals("Saml2H5LoginActivity", saml.getClass().getSimpleName());
        // The route names no identity provider, so the page loads nothing.
        assertNull(shadowOf((WebView) saml.findViewById(R.id.wb)).getLastLoadedUrl());

        // Back on the SAML pre-login page, its own "more" leads back to account login.
        Tappable.check("the SAML page's more", preLogin.findViewById(R.id.tv_more), "More ways to sign in").performClick();
        AgreedStart.idle();
        sheet = sheet(preLogin, "ACTION_SHEET_H5");
        assertTrue(AgreedStart.texts(sheet), AgreedStart.texts(sheet).contains("Sign in through your organization\n"));
        itemWithText(sheet, "Sign in through your organization").performClick();
        AgreedStart.idle();
        Activity accountLogin = AgreedStart.openNextStarted();
        assertEquals(LoginActivity.class, accountLogin.getClass());
        assertEquals(LoginType.REF, ((RouterMeta) accountLogin.getIntent().getSerializableExtra("KEY_H5_ROUTE_META")).getType());
        assertEquals(View.VISIBLE, accountLogin.findViewById(R.id.account).getVisibility());
    }

    /** The action sheet the page shows under the tag. */
    static View sheet(Activity page, String tag) {
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag(tag);
        return sheet.getDialog().getWindow().getDecorView();
    }

    /** The first clickable sheet item showing the text. */
    static View itemWithText(View view, String text) {
        if (view.isClickable() && AgreedStart.texts(view).equals(text + "\n")) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = itemWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
