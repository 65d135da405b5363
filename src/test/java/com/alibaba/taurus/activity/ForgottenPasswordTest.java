/*
 * Drives the forgotten-password flow end to end against a local AppServer seeded from Records: the
 * login page's forgot link, the account-and-name page, the ways page, and then both ways in turn.
 * Each screen change is awaited with AgreedStart.waitUntil on the application's queued activity
 * starts, then opened with openNextStarted, so the steps must run in this order. The admin way is
 * checked by its page's text. The phone way reads the SMS code the server recorded and sets a new
 * password, and the test ends by signing in with that password and expecting the home page.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.LinearLayout;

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

import server.AppServer;
import server.Records;

/**
 * Forgotten password: from the login page's "forgot password", the account and name
 * lead to the ways the server offers; the admin way shows the organisation's administrator, the
 * phone way sets a new password with the SMS code, and the new password then signs in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ForgottenPasswordTest {

    /**
     * Assigned inside the test, so it stays null if the test fails before AppServer.start.
     */
    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theAdminIsShownAndTheSmsCodeSetsANewPassword() throws Exception {
        // Bob gets an area code and a mobile for the phone way; Carol, flagged admin in the same
        // organisation, is the administrator the admin page must list.
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account bob = records.addAccount("bob", "Forgotten-1a", "Bob", bureau);
        bob.staff.fields.put("areaCode", "86");
        bob.staff.fields.put("mobile", "5550100");
        records.addAccount("carol", "Carol-123a", "Carol", bureau).staff.fields.put("admin", true);
        server = AppServer.start(records);
        Application app = AgreedStart.startWithKeys();
        AgreedStart.openHandedOn().findViewById(R.id.tv_login).performClick();
        AgreedStart.idle();
        Tappable.check("forgot password", AgreedStart.openNextStarted().findViewById(R.id.tv_forget_password), "Forgot password?").performClick();
        AgreedStart.idle();

        Activity forget = AgreedStart.openNextStarted();
        ((EditText) forget.findViewById(R.id.account)).setText("bob");
        ((EditText) forget.findViewById(R.id.name)).setText("Bob");
        Tappable.check("the account page's next", forget.findViewById(R.id.next), "Next").performClick();
        // Peeking leaves the queued start in place for openNextStarted to take.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity ways = AgreedStart.openNextStarted();
        LinearLayout wayButtons = ways.findViewById(R.id.find_password_way_ll);
        // Exactly two way buttons, phone first and admin second, as the index-based checks below
        // expect.
        assertEquals("the phone and the admin", 2, wayButtons.getChildCount());

        Tappable.check("the phone way", wayButtons.getChildAt(0), "Reset by phone number");
        Tappable.check("the admin way", wayButtons.getChildAt(1), "Ask your admin to reset it").performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity admin = AgreedStart.openNextStarted();
        assertEquals(FindPasswordAdminActivity.class, admin.getClass());
        String adminPage = AgreedStart.texts(admin.getWindow().getDecorView());
        // The page's texts, joined by newlines, list Carol, then the organisation, then Bob's
        // account.
        assertTrue(adminPage, adminPage.contains("Carol\nExample Bureau\nbob\n"));

        // The ways page's button is reused after the admin page has opened, to take the phone way.
        wayButtons.getChildAt(0).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity reset = AgreedStart.openNextStarted();
        // The server records each SMS it sends under account.sms; the first record's code fills
        // the field.
        AgreedStart.waitUntil(() -> !records.list("account.sms").isEmpty());
        ((EditText) reset.findViewById(R.id.verify_code)).setText(records.list("account.sms").get(0).getString("code"));
        ((TaurusPswInputView) reset.findViewById(R.id.new_password)).setPsw("Fresh-789a");
        ((TaurusPswInputView) reset.findViewById(R.id.confirm_password)).setPsw("Fresh-789a");
        Tappable.check("the new password's confirm", reset.findViewById(R.id.sure), "Confirm").performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Activity login = AgreedStart.openNextStarted();
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.account)).setText("bob");
        ((TaurusPswInputView) login.findViewById(R.id.password)).setPsw("Fresh-789a");
        AgreedStart.idle();
        login.findViewById(R.id.login).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the queued intent; only its class name is compared,
        // since the home page is never opened.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
