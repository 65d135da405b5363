package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Records;

/**
 * Issue 40 (upgrade check): on the about page the user checks for a new version; the server knows
 * none newer than the installed one, and the page says there is no new version (issue 54: and says
 * so alone before the check).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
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
        // Before the check the page tells one state: the latest version, not also one available.
        String page = AgreedStart.texts(about.getWindow().getDecorView());
        assertTrue(page, page.contains(about.getString(R.string.user_about_no_version)) && !page.contains("available"));
        about.findViewById(R.id.item_versions_update).performClick();
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);

        Toast toast = ShadowToast.getLatestToast();
        assertTrue(AgreedStart.texts(toast.getView()).contains(about.getString(R.string.has_no_new_version)));
    }
}
