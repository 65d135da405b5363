/*
 * Walks from the home page's bottom navigator to the share page and checks the intent its system
 * share starts. A tenant config value supplies the download link. The test taps the fourth
 * navigator item with touch events, clicks the share row once it shows and takes the started
 * ShareDingGovActivity. It then clicks the panel's last child and reads the chooser intent from
 * the shadow application. The chooser must carry its title and wrap a plain-text ACTION_SEND whose
 * text is the share title, a space and the link.
 */
package com.alibaba.taurus.user.kit.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.user.kit.activity.ShareDingGovActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import server.Records;
import taurus.R;

/**
 * Sharing out: the mine tab's share row opens the share page, whose panel offers the
 * system share (no other share app is installed); it hands the app's title and the tenant's
 * download link to the system's chooser as plain text.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ShareOutTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theSharePageHandsTheDownloadLinkToTheSystemChooser() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        // This URL must come back unchanged at the end of the shared text.
        records.config("tenant", "tenant_config", "android_app_share_url", "https://download.example.com/app");
        Application app = AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.openHome();
        // The navigator fills in after home starts; index 3 exists only once more than three items
        // are there.
        AgreedStart.waitUntil(() -> home.findViewById(R.id.fixed_layout) != null
                && ((ViewGroup) home.findViewById(R.id.fixed_layout)).getChildCount() > 3);
        tap(((ViewGroup) home.findViewById(R.id.fixed_layout)).getChildAt(3));
        AgreedStart.waitUntil(() -> home.findViewById(R.id.settings_share) != null && home.findViewById(R.id.settings_share).isShown());
        // Drops activities started while home was opening, so the wait below fires only for the
        // share page.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.settings_share).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity page = AgreedStart.openNextStarted();
        assertEquals(ShareDingGovActivity.class, page.getClass());

        LinearLayout targets = page.findViewById(R.id.content_share_panel);
        // The last child is taken as the system share, and the text check guards against landing
        // on another target.
        View system = targets.getChildAt(targets.getChildCount() - 1);
        assertTrue(AgreedStart.texts(system).contains(app.getString(R.string.share_to_system)));
        system.performClick();
        AgreedStart.idle();

        // The chooser is recorded, not run, so its intent is read straight from the shadow
        // application.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.system_share_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The wrapped send intent the chooser would hand to the chosen app.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals(app.getString(R.string.taurus_app_download_share_title) + " https://download.example.com/app",
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A finger's tap on the navigator's item, confirmed once no second tap follows. */
    private static void tap(View item) {
        // Both events share one downTime so they form one gesture; 50 ms apart keeps it a short
        // tap, not a long press.
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling 100 ms past the double-tap timeout lets the single tap be accepted and the tab
        // switch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }
}
