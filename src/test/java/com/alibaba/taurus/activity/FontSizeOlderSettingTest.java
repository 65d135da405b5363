/*
 * Seeds the older font preference with 1 before the font page opens, then selects the scale's
 * second step with a direct touch and confirms through the header and a restart dialog. The
 * preview's text size is compared against the size it had at the seeded setting, to show that the
 * tap took effect. The final check reads SettingsManager, so the value saved is the step chosen
 * and not the seeded number read back.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.user.interfaze.bean.FontSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.Records;
import taurus.SettingsManager;

/**
 * Font size: a user whose older version kept the medium size (the old setting's 1)
 * chooses Standard on the font page and agrees to restart: Standard is the size saved, not medium
 * again. (A class of its own: the app starts once a run, and FontSizeSettingTest's start is taken.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class FontSizeOlderSettingTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void standardIsKeptAfterAnOlderMediumSize() throws Exception {
        Records records = new Records();
        Application app = AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));
        // commit writes synchronously, so the font page sees the old value 1 as soon as it opens.
        app.getSharedPreferences("Global_user_settings_prefs", Context.MODE_PRIVATE).edit().putInt("taurus_font_size", 1).commit();
        Activity fontPage = AgreedStart.open(new Intent(app, SettingFontActivity.class));
        TextView preview = fontPage.findViewById(R.id.tv_tip_1);
        // The preview's size at the older medium setting is the baseline, and Standard has to come
        // out smaller.
        float medium = preview.getTextSize();

        // A tap on the scale's second step, Standard.
        View scale = fontPage.findViewById(R.id.font_setting_view);
        int thumb = app.getResources().getDrawable(R.drawable.icon_font_setting_thumb).getIntrinsicWidth();
        // The track is the width minus both paddings and one thumb, split into five gaps between
        // six steps; for example, a width of 1000 with paddings 40 and 40 and a thumb of 60 gives
        // (1000 - 40 - 40 - 60) / 5 = 172.
        int step = (scale.getWidth() - scale.getPaddingStart() - scale.getPaddingEnd() - thumb) / 5;
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, at thumb/2 + step, in the scale's own coordinates, because
        // the event goes straight to the scale view.
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, thumb / 2f + step, scale.getHeight() / 2f, 0));
        assertTrue(preview.getTextSize() < medium);

        View ok = fontPage.findViewById(R.id.right_item);
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        // OK in the header is tapped at its centre in window coordinates through the decor view,
        // with DOWN and then UP 50 ms later, so the touch takes the same route a finger's would.
        float x = at[0] + ok.getWidth() / 2f;
        float y = at[1] + ok.getHeight() / 2f;
        now = SystemClock.uptimeMillis();
        fontPage.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        fontPage.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AgreedStart.idle();
        // The confirm tap shows a restart dialog, and its positive button is what saves the size.
        AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgreedStart.idle();

        // SIZE_1 is the Standard step just chosen, while the seeded preference held 1 for medium;
        // equality here means the choice replaced the old value.
        assertEquals(FontSettings.SIZE_1, SettingsManager.INSTANCE.getFontSize());
    }
}
