package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.activity.BlockedListActivity;
import com.alibaba.taurus.activity.ProfileMoreNewActivity;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshRecycleView;
import com.alibaba.taurus.user.kit.activity.PrivacySettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Records;

/**
 * The contacts: alice blocks bob from the more page of his profile (its menu) and confirms;
 * the privacy settings' blocked list shows bob and carol (blocked before), each on a row of its own
 * with its name showing, and removing bob there (long press, confirm) leaves carol; a
 * long press opens no profile.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ContactBlockedListTest {

    /**
     * Runs after a failing test as well, so a server this test started does not outlive it.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aUserBlockedFromTheProfileIsOnTheBlockedListUntilRemoved() throws Exception {
        Records records = new Records();
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", records.addOrganisation("Example Bureau"));
        Activity profile = ContactProfileTest.openProfileOf(records, bob);
        Application app = profile.getApplication();
        // Carol's block goes straight into the records, with alice as the blocker and both ids as
        // strings, so the blocked list has to read it from the server alongside bob.
        JSONObject carolBlocked = new JSONObject();
        carolBlocked.put("accountId", String.valueOf(records.account("alice").accountId));
        carolBlocked.put("otherId", String.valueOf(records.account("carol").accountId));
        records.add("contacts.block", carolBlocked);

        shadowOf(app).clearNextStartedActivities();
        profile.findViewById(R.id.item_menu).performClick();
        AgreedStart.idle();
        Activity more = AgreedStart.openNextStarted();
        assertEquals(ProfileMoreNewActivity.class, more.getClass());
        // The block row is drawn on the page (the rows lay beside each other, off the screen).
        View blockRow = more.findViewById(R.id.btn_concern_mode_setting);
        // getGlobalVisibleRect returns false when the row lies wholly outside the window, and the
        // bound of 400 px (about 133dp at xxhdpi) catches a row stretched to fill the page.
        assertTrue("the block row is on the screen", blockRow.getGlobalVisibleRect(new android.graphics.Rect()) && blockRow.getHeight() < 400);
        more.findViewById(R.id.btn_concern_mode_setting).findViewById(R.id.btn_toggle).performClick();
        AgreedStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One seeded entry plus bob's makes two, so a size above 1 means the block call has
        // reached the server.
        AgreedStart.waitUntil(() -> records.list("contacts.block").size() > 1);
        assertEquals("the server holds the block", 2, records.list("contacts.block").size());

        Activity privacy = AgreedStart.open(new Intent(app, PrivacySettingActivity.class));
        // The blocked row is shown with a size and its title, where a user can tap it.
        View blockedRow = privacy.findViewById(R.id.btn_blocked);
        assertTrue("the blocked row's size", blockedRow.isShown() && blockedRow.getWidth() > 0 && blockedRow.getHeight() > 0);
        assertTrue("the blocked row's title: " + AgreedStart.texts(blockedRow), AgreedStart.texts(blockedRow).contains(app.getString(R.string.page_title_blocked)));
        blockedRow.performClick();
        AgreedStart.idle();
        Activity blocked = AgreedStart.openNextStarted();
        assertEquals(BlockedListActivity.class, blocked.getClass());
        View page = blocked.getWindow().getDecorView();
        AgreedStart.waitUntil(() -> AgreedStart.texts(page).contains("Bob"));
        assertTrue("bob is on the blocked list: " + AgreedStart.texts(page), AgreedStart.texts(page).contains("Bob"));
        assertFalse(blocked.findViewById(R.id.empty_bg_layout).isShown());

        RecyclerView rows = ((PullToRefreshRecycleView) blocked.findViewById(R.id.blocked_list)).getRefreshableView();
        // getChildCount counts only laid-out rows, so it matches the entry count only while both
        // rows fit, which the loop below also checks.
        assertEquals("bob and carol each have a row", 2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue("two rows fit in the list", rows.getChildAt(i).getHeight() * 2 <= rows.getHeight());
            assertTrue("its name shows", rows.getChildAt(i).findViewById(R.id.person_name).getHeight() > 0);
        }
        assertTrue(AgreedStart.texts(rows), AgreedStart.texts(rows).contains("Carol"));
        // The row order is not fixed, so bob's row is found by its text and carol's row is
        // whichever one is left.
        View bobRow = AgreedStart.texts(rows.getChildAt(0)).contains("Bob") ? rows.getChildAt(0) : rows.getChildAt(1);
        // A finger's long press on carol's row asks to remove her and opens no profile as well.
        View carolRow = bobRow == rows.getChildAt(0) ? rows.getChildAt(1) : rows.getChildAt(0);
        // Clearing the started activities first lets the check after the dialog catch any profile
        // that the long press opened.
        shadowOf(app).clearNextStartedActivities();
        // This is a real down/up touch sequence, so the row's own touch handling runs, including
        // whatever it does when the finger lifts.
        longPress(carolRow.findViewById(R.id.itemView));
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue("the remove dialog shows", asked instanceof android.support.v7.app.AlertDialog && asked.isShowing());
        ((android.support.v7.app.AlertDialog) asked).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AgreedStart.idle();
        assertNull("no profile opens on a long press", shadowOf(app).peekNextStartedActivity());
        bobRow.findViewById(R.id.itemView).performLongClick();
        AgreedStart.idle();
        android.support.v7.app.AlertDialog confirm = null;
        // The latest dialog may be the one already dismissed, so every shown dialog is scanned and
        // the last support AlertDialog still showing is kept.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()) {
                confirm = (android.support.v7.app.AlertDialog) dialog;
            }
        }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgreedStart.waitUntil(() -> !AgreedStart.texts(page).contains("Bob"));
        assertFalse("removed, bob is off the list", AgreedStart.texts(page).contains("Bob"));
        assertTrue("carol stays", AgreedStart.texts(page).contains("Carol"));
        // Only the seeded carol entry is left on the server.
        assertEquals(1, records.list("contacts.block").size());
    }

    /** A finger held on the control's centre past the long-press time, then lifted. */
    private static void longPress(View control) {
        // getLocationInWindow gives coordinates relative to the window, which is what the root
        // view's dispatch expects; for example, a control at (0, 300) measuring 1080x180 is
        // pressed at (540, 390).
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper is paused, so its clock has to be advanced past the long-press timeout before
        // the long-press callback can run, with 200 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The lift keeps the down time of the press, so both events belong to one gesture.
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AgreedStart.idle();
    }
}
