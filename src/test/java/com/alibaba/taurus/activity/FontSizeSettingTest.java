package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.Records;
import taurus.SettingsManager;

/**
 * Font size: signed in, the user opens the font size page from the common settings,
 * taps the largest step of the scale (the preview grows), confirms in the header and agrees to
 * restart: the largest size is saved for the next start (the restart itself ends the process,
 * 500 ms later, which the test's clock never reaches). The page's three samples show
 * their words. A Cancel on the confirm dialog and OK again asks again; on the start
 * from the launcher after it the home's texts are larger.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        float homeText = find(AgreedStart.openHome().getWindow().getDecorView(), app.getString(R.string.tab_messages)).getTextSize();
        Activity common = AgreedStart.open(new Intent(app, CommonActivity.class));
        common.findViewById(R.id.btn_font_setting).performClick();
        AgreedStart.idle();
        Activity fontPage = AgreedStart.openNextStarted();
        // The page shows its samples, worded, at the size chosen.
        int[] samples = {R.id.tv_tip_1, R.id.tv_tip_2, R.id.tv_tip_3};
        for (int id : samples) {
            TextView sample = fontPage.findViewById(id);
            assertTrue("sample " + sample.getText() + " " + sample.getWidth() + "x" + sample.getHeight(),
                    sample.isShown() && sample.getText().length() > 0 && sample.getHeight() > sample.getTextSize());
        }
        TextView preview = fontPage.findViewById(R.id.tv_tip_1);
        float standard = preview.getTextSize();

        View scale = fontPage.findViewById(R.id.font_setting_view);
        // The end labels ('Small', 'Largest'), centred under the end ticks, are drawn
        // whole, inside the scale or, where the page lets it draw outside itself, the page.
        Paint label = new Paint();
        label.setTextSize(app.getResources().getDimensionPixelSize(R.dimen.font_scale_label_text_size));
        int halfThumb = app.getResources().getDrawable(R.drawable.icon_font_setting_thumb).getIntrinsicWidth() / 2;
        String[] labels = app.getResources().getStringArray(R.array.font_scale_labels);
        int room = ((ViewGroup) scale.getParent()).getClipChildren() ? 0 : scale.getLeft();
        assertTrue("Small", room + scale.getPaddingStart() + halfThumb >= label.measureText(labels[0]) / 2);
        assertTrue("Largest", room + scale.getPaddingEnd() + halfThumb >= label.measureText(labels[labels.length - 1]) / 2);
        long now = SystemClock.uptimeMillis();
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, scale.getWidth() - scale.getPaddingEnd() - 1, scale.getHeight() / 2f, 0);
        scale.dispatchTouchEvent(tap);
        assertTrue(preview.getTextSize() > standard);

        // OK, Cancel, OK again (the header takes one tap each half second) asks again.
        View ok = fontPage.findViewById(R.id.right_item);
        fingerTap(fontPage, ok);
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AgreedStart.idle();
        assertFalse(asked.isShowing());
        Thread.sleep(600);
        fingerTap(fontPage, ok);
        AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("OK asks again after a Cancel", restart != asked && restart.isShowing());
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgreedStart.idle();

        assertEquals(FontSettings.SIZE_5, SettingsManager.INSTANCE.getFontSize());
        assertFalse(fontPage.isFinishing());
        // The restart closes every page and the home opens again: its texts are larger.
        AppStateTracker.getInstance().finishAllActivities();
        AgreedStart.closeFinished();
        Activity home = AgreedStart.openHome();
        assertTrue("the home's text is larger", find(home.getWindow().getDecorView(), app.getString(R.string.tab_messages)).getTextSize() > homeText);
        // The font page opened again previews the saved size once, not scaled twice.
        Activity again = AgreedStart.open(new Intent(app, SettingFontActivity.class));
        float scaled = 17 * FontSettings.SIZE_5.getFontScaleSize() * again.getResources().getDisplayMetrics().density;
        assertEquals(scaled, ((TextView) again.findViewById(R.id.tv_tip_1)).getTextSize(), 0.5f);
    }

    /** A tap of a finger at the view's centre. */
    private static void fingerTap(Activity page, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AgreedStart.idle();
    }

    /** The text view showing this text. */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
