package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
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
import com.alibaba.taurus.user.kit.activity.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.Records;
import taurus.SettingsManager;

/**
 * Issue 40 (font size): signed in, the user opens the font size page from the common settings,
 * taps the largest step of the scale (the preview grows), confirms in the header and agrees to
 * restart: the largest size is saved for the next start (the restart itself ends the process,
 * 500 ms later, which the test's clock never reaches).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class FontSizeSettingTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theLargestSizeIsSavedOnConfirm() throws Exception {
        Records records = new Records();
        Application app = AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));
        Activity common = AgreedStart.open(new Intent(app, CommonActivity.class));
        common.findViewById(R.id.btn_font_setting).performClick();
        AgreedStart.idle();
        Activity fontPage = AgreedStart.openNextStarted();
        TextView preview = fontPage.findViewById(R.id.tv_tip_1);
        float standard = preview.getTextSize();

        View scale = fontPage.findViewById(R.id.font_setting_view);
        long now = SystemClock.uptimeMillis();
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, scale.getWidth() - scale.getPaddingEnd() - 1, scale.getHeight() / 2f, 0);
        scale.dispatchTouchEvent(tap);
        assertTrue(preview.getTextSize() > standard);

        fontPage.findViewById(R.id.right_item).performClick();
        AgreedStart.idle();
        AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgreedStart.idle();

        assertEquals(FontSettings.SIZE_5, SettingsManager.INSTANCE.getFontSize());
        assertFalse(fontPage.isFinishing());
    }
}
