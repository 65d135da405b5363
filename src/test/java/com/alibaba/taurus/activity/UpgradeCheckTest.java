package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Records;

/**
 * Upgrade check: on the about page the user checks for a new version; the server knows
 * none newer than the installed one, and the page says there is no new version (and says
 * so alone before the check, and each control a user taps there has a size and its words).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class UpgradeCheckTest {

    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void withNoNewerVersionThePageSaysSo() throws Exception {
        server = AppServer.start(new Records());
        Application app = AgreedStart.startWithKeys();
        Activity about = AgreedStart.open(new Intent(app, AboutActivity.class));
        // The page's title fits the phone's bar and reads whole (it read "About Taur…").
        TextView title = (TextView) ((ViewGroup) about.findViewById(R.id.main_title_item)).getChildAt(0);
        assertEquals(about.getString(R.string.about_dingtalk_gov, taurus.AppUtils2.getAppName(about)), title.getText().toString());
        assertEquals(0, title.getLayout().getEllipsisCount(0));
        // The page draws its own header right under the status bar, with no second (system) bar
        // above it, and the header's back control has a size and a glyph.
        android.support.v7.app.ActionBar bar = ((android.support.v7.app.AppCompatActivity) about).getSupportActionBar();
        assertTrue("no system action bar", bar == null || !bar.isShowing());
        int[] at = new int[2];
        about.findViewById(R.id.title_item).getLocationInWindow(at);
        assertTrue("header at " + at[1], at[1] <= ((com.alibaba.dinggov.ui.BaseActivity) about).getStatusBarHeight());
        ViewGroup back = about.findViewById(R.id.left_item);
        assertTrue("back has a size", back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
        assertTrue("back shows a glyph", back.getChildAt(0) instanceof ImageView && back.getChildAt(0).getWidth() > 0 && ((ImageView) back.getChildAt(0)).getDrawable() != null);
        // Before the check the page tells one state: the latest version, not also one available.
        String page = AgreedStart.texts(about.getWindow().getDecorView());
        assertTrue(page, page.contains(about.getString(R.string.user_about_no_version)) && !page.contains("available"));
        // Each control a user taps there is shown with a size and its words (the icon, its
        // picture), on the screen or in the page's scroll.
        for (int id : new int[] {R.id.app_icon, R.id.app_name, R.id.item_versions_update, R.id.rl_new_version_introduce,
                R.id.rl_update_instructions, R.id.tv_white_paper, R.id.tv_icp_info}) {
            View control = about.findViewById(id);
            String name = about.getResources().getResourceEntryName(id);
            assertTrue(name + " is shown with a size", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
            boolean scrolls = false;
            for (ViewParent parent = control.getParent(); parent != null; parent = parent.getParent()) {
                scrolls |= parent instanceof ScrollView;
            }
            assertTrue(name + " is on the screen or scrolls there", scrolls || control.getGlobalVisibleRect(new Rect()));
            assertTrue(name + " says what it is", id == R.id.app_icon ? ((ImageView) control).getDrawable() != null
                    : !AgreedStart.texts(control).trim().isEmpty());
        }
        about.findViewById(R.id.item_versions_update).performClick();
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);

        Toast toast = ShadowToast.getLatestToast();
        assertTrue(AgreedStart.texts(toast.getView()).contains(about.getString(R.string.has_no_new_version)));
        // The back control leaves the page.
        back.performClick();
        assertTrue(about.isFinishing());
    }
}
