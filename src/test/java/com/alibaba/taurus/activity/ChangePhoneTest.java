/*
 * Walks the change-phone flow across four pages, against an AppServer on a Records store: the
 * password dialog, the current-number page, the new-number page and the SMS code page. The code
 * the server sends is read back from the store's "account.sms" list, so the test can first enter a
 * code guaranteed to be wrong and then the right one. The staff record's mobile field is checked
 * after each attempt: unchanged after the refusal, and the new number after success, when
 * AccountSecurityActivity is the next page started.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.CaptchaInputView;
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
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Records;

/**
 * Change phone: signed in, the user changes the phone from the account security page:
 * the password check, the current phone, the new number, the SMS code sent to it (a wrong code is
 * refused with the server's message); the right code changes the phone and the security page
 * comes back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ChangePhoneTest {

    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theSmsCodeToTheNewNumberChangesThePhone() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        // With area code 86 and mobile 5550100, the current-number page shows "+86-5550100", which
        // is the exact text the wait below matches.
        alice.staff.fields.put("areaCode", "86");
        alice.staff.fields.put("mobile", "5550100");
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");

        Activity security = AgreedStart.open(new Intent(app, AccountSecurityActivity.class));
        // The change-phone row is shown with a size and its title, where a user can tap it.
        android.view.View phoneRow = security.findViewById(R.id.siv_change_phone);
        assertTrue("the change-phone row's size", phoneRow.isShown() && phoneRow.getWidth() > 0 && phoneRow.getHeight() > 0);
        assertTrue("the change-phone row's title: " + AgreedStart.texts(phoneRow), AgreedStart.texts(phoneRow).contains(app.getString(R.string.account_change_phone)));
        phoneRow.performClick();
        AgreedStart.idle();
        // The row first opens a password dialog rather than a page, and ChangePhoneActivity starts
        // only after its confirm.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_input)).setText("Secret-123");
        password.findViewById(R.id.tv_sure).performClick();
        // The password is checked with the server, so the next page starts later; the wait polls
        // until an intent is queued.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Activity current = AgreedStart.openNextStarted();
        assertEquals(ChangePhoneActivity.class, current.getClass());
        // The number is filled in after the page opens, so the test waits on the text instead of
        // reading it once.
        AgreedStart.waitUntil(() -> "+86-5550100".equals(((TextView) current.findViewById(R.id.tv_phoneNum)).getText().toString()));
        Tappable.check("the current number's next", current.findViewById(R.id.next), "Change phone number").performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity fresh = AgreedStart.openNextStarted();
        assertEquals(ChangePhoneNewActivity.class, fresh.getClass());
        ((EditText) fresh.findViewById(R.id.new_phone)).setText("5550199");
        Tappable.check("the new number's next", fresh.findViewById(R.id.next), "Next").performClick();
        AgreedStart.idle();

        Activity sms = AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.send_verify_code_success_str), ShadowToast.getTextOfLatestToast());
        // The store logs each code the server sends; entry 0 is the only one sent so far, and it
        // must go to the new number.
        assertEquals("5550199", records.list("account.sms").get(0).getString("mobile"));
        String code = records.list("account.sms").get(0).getString("code");
        CaptchaInputView captcha = sms.findViewById(R.id.et_verify_code);
        // The wrong code is any six digits other than the real one: if the server chose 000000,
        // then 111111 is entered instead.
        captcha.setText(code.equals("000000") ? "111111" : "000000");
        // The input clears itself after a refusal, and the toast is read only after that, so it is
        // the refusal's message and not the earlier send-success toast.
        AgreedStart.waitUntil(() -> captcha.getText().length() == 0);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertEquals("5550100", alice.staff.fields.getString("mobile"));

        // Entering the right code submits it without any button press, as the wait for a started
        // page shows.
        captcha.setText(code);
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AccountSecurityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5550199", alice.staff.fields.getString("mobile"));
    }
}
