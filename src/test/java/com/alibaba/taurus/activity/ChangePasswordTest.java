/*
 * Exercises the change-password flow against an AppServer started on a Records store, and checks
 * both the app's pages and the account record that the server changes. The same change page takes
 * two submissions: the new-password fields are filled once, and only the old-password field
 * differs between the refused attempt and the accepted one. After the refusal the record still
 * holds the original password and no page has started. After success the next started page is
 * LoginActivity and the record holds the new password.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Records;

/**
 * Change password: signed in, the user changes the password from the account security
 * page; a wrong old password is refused with the server's message, the right one changes it and
 * the app signs out to the login page. The next sign-in needs the new password.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ChangePasswordTest {

    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneChangesIt() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        // The server holding alice must be running before signIn, which is given only the name and
        // password.
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");

        Activity security = AgreedStart.open(new Intent(app, AccountSecurityActivity.class));
        // The change-password row is shown with a size and its title, where a user can tap it.
        android.view.View passwordRow = security.findViewById(R.id.siv_change_password);
        org.junit.Assert.assertTrue("the change-password row's size", passwordRow.isShown() && passwordRow.getWidth() > 0 && passwordRow.getHeight() > 0);
        org.junit.Assert.assertTrue("the change-password row's title: " + AgreedStart.texts(passwordRow), AgreedStart.texts(passwordRow).contains(app.getString(R.string.change_password)));
        passwordRow.performClick();
        AgreedStart.idle();
        Activity change = AgreedStart.openNextStarted();
        // Held for the second attempt, which edits only this field and leaves the new passwords as
        // they were.
        TaurusPswInputView old = change.findViewById(R.id.old_password);
        ((TaurusPswInputView) change.findViewById(R.id.new_password)).setPsw("Changed-456");
        ((TaurusPswInputView) change.findViewById(R.id.new_password2)).setPsw("Changed-456");

        old.setPsw("Wrong-000");
        Tappable.check("the change's finish", change.findViewById(R.id.finish), "Done").performClick();
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong current password", ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity leaves the queue untouched; null here means the refusal started
        // no page.
        assertNull("nothing opens after a refusal", shadowOf(app).peekNextStartedActivity());
        // alice is the live record the server updates, so its unchanged password shows that the
        // refused request changed nothing.
        assertEquals("Secret-123", alice.password);

        old.setPsw("Secret-123");
        // Clicked directly this time, because the first attempt already checked the button through
        // Tappable.
        change.findViewById(R.id.finish).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Unlike peek, getNextStartedActivity removes the intent it returns from the queue.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Changed-456", alice.password);
    }
}
