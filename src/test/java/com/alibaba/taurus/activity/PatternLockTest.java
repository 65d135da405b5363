package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.obravex.patternlock.PatternLockAuthActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import server.Records;
import taurus.AccountVerifier;

/**
 * Pattern lock: signed in, the user sets a pattern from the account security page
 * (after the password check); coming back from the background opens the lock screen, where a wrong
 * pattern is refused with its tip showing above the forget link, and the right one unlocks; the
 * pattern is turned off with the pattern. Real bitmaps are decoded (native graphics), so the lock's
 * dots are drawn from their images. The password dialog asks in words, with Cancel and
 * OK buttons side by side.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternLockTest {

    private static final String PATTERN = "01258";

    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void thePatternSetLocksTheAppOnItsReturn() throws Exception {
        Records records = new Records();
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");

        Activity security = AgreedStart.open(new Intent(app, AccountSecurityActivity.class));
        CompoundButton gestureSwitch = security.findViewById(R.id.siv_gesture_lock).findViewById(R.id.btn_toggle);
        // The pattern lock row shows its title and its switch with a size, where a user can tap it.
        View gestureRow = security.findViewById(R.id.siv_gesture_lock);
        assertTrue("the pattern lock switch's size", gestureSwitch.isShown() && gestureSwitch.getWidth() > 0 && gestureSwitch.getHeight() > 0);
        assertTrue("the pattern lock row's title: " + AgreedStart.texts(gestureRow), gestureRow.getHeight() > 0 && AgreedStart.texts(gestureRow).contains("Pattern lock"));
        gestureSwitch.performClick();
        AgreedStart.idle();
        Dialog password = ShadowDialog.getLatestDialog();
        // The dialog asks for the login password in words, not by the verify type that
        // the security page hands on (GESTURE_VERIFY).
        assertEquals("Enter your login password", ((TextView) password.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("Cancel", ((TextView) password.findViewById(R.id.tv_cancel)).getText().toString());
        // Its Cancel and OK are buttons with a size, side by side below the password field.
        View cancel = password.findViewById(R.id.tv_cancel);
        View ok = password.findViewById(R.id.tv_sure);
        View field = password.findViewById(R.id.et_input);
        int[] at = new int[2];
        int[] okAt = new int[2];
        int[] fieldAt = new int[2];
        cancel.getLocationOnScreen(at);
        ok.getLocationOnScreen(okAt);
        field.getLocationOnScreen(fieldAt);
        float dp = app.getResources().getDisplayMetrics().density;
        assertEquals("OK", ((TextView) ok).getText().toString());
        assertTrue("Cancel " + cancel.getWidth() + "x" + cancel.getHeight() + " at " + at[0] + "," + at[1] + ", OK "
                        + ok.getWidth() + "x" + ok.getHeight() + " at " + okAt[0] + "," + okAt[1],
                at[1] == okAt[1] && okAt[0] >= at[0] + cancel.getWidth() && at[1] >= fieldAt[1] + field.getHeight()
                        && cancel.getWidth() >= 64 * dp && ok.getWidth() >= 64 * dp && cancel.getHeight() >= 36 * dp && ok.getHeight() >= 36 * dp);
        // A wrong password shows the server's "Wrong password" with its retry control in
        // words; a finger's tap on it asks for the password again.
        ((EditText) password.findViewById(R.id.et_input)).setText("Wrong-123");
        Tappable.tap(ok);
        AgreedStart.waitUntil(() -> ShadowDialog.getLatestDialog() != password);
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertEquals("Wrong password", ((TextView) wrong.findViewById(R.id.tv_dialog_title)).getText().toString());
        Tappable.tap(Tappable.check("the retry control", wrong.findViewById(R.id.tv_sure), "Try again"));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue("the password is asked again", again != wrong && again.isShowing() && !wrong.isShowing());
        ((EditText) again.findViewById(R.id.et_input)).setText("Secret-123");
        again.findViewById(R.id.tv_sure).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        PatternLockAuthActivity setUp = (PatternLockAuthActivity) AgreedStart.openNextStarted();
        setUp.onComplete(PATTERN);
        setUp.onComplete(PATTERN);
        AgreedStart.idle();
        assertTrue(setUp.isFinishing());
        assertTrue(AccountVerifier.isGestureEnabled());

        AgreedStart.leaveAndReturnTo(security);
        // The lock waits for the main looper to go idle (an idle handler), which the paused looper
        // runs only after a message.
        new Handler(Looper.getMainLooper()).post(() -> { });
        AgreedStart.idle();
        PatternLockAuthActivity lock = (PatternLockAuthActivity) AgreedStart.openNextStarted();
        View dots = lock.findViewById(R.id.locusPatternView);
        Bitmap drawn = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(drawn));
        assertEquals("the middle dot shows in the plain dot's grey", 0xFFBDBDBD, drawn.getPixel(dots.getWidth() / 2, dots.getHeight() / 2));
        lock.onComplete("0124");
        AgreedStart.idle();
        assertFalse("a wrong pattern keeps the lock", lock.isFinishing());
        TextView tip = lock.findViewById(R.id.tv_tip);
        assertEquals(app.getString(R.string.patternlock_validate_fail), tip.getText().toString());
        assertTrue("the tip shows below the title, " + tip.getHeight() + " px high", tip.isShown() && tip.getHeight() > 0);
        TextView forget = lock.findViewById(R.id.tv_forget);
        assertTrue("the forget link shows, " + forget.getHeight() + " px high", forget.isShown() && forget.getHeight() > 0);
        assertEquals("Forgot pattern?", forget.getText().toString());
        lock.onComplete(PATTERN);
        AgreedStart.idle();
        assertTrue("the pattern unlocks", lock.isFinishing());

        gestureSwitch.performClick();
        AgreedStart.idle();
        PatternLockAuthActivity turnOff = (PatternLockAuthActivity) AgreedStart.openNextStarted();
        turnOff.onComplete(PATTERN);
        AgreedStart.idle();
        assertFalse(AccountVerifier.isGestureEnabled());
        assertFalse(gestureSwitch.isChecked());
    }
}
