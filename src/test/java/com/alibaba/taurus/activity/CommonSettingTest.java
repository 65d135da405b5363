/*
 * Flips the efficient-mode switch on the common settings page and checks that the choice is
 * stored, not only drawn. Before toggling, it walks every row in the switch's parent and requires
 * each visible row to carry a title. The stored value is read twice: once straight from the
 * UserSettings service after the click, and once by opening a fresh CommonActivity and reading its
 * switch.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.user.kit.activity.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;
import taurus.TaurusSdk;
import taurus.UserSettings;

/**
 * Common settings: signed in, the user opens the common settings and switches the
 * efficient mode on; the chat tab's settings read it as on, and the page opened again shows it on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class CommonSettingTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theEfficientModeSwitchIsKept() throws Exception {
        Records records = new Records();
        Application app = AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));
        Activity common = AgreedStart.open(new Intent(app, CommonActivity.class));
        SettingItemView efficient = common.findViewById(R.id.btn_efficient_mode_setting);
        // Each row the page shows has a title (seven rows were blank).
        android.view.ViewGroup rows = (android.view.ViewGroup) efficient.getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View row = rows.getChildAt(i);
            assertTrue("row " + i, row.getVisibility() != android.view.View.VISIBLE || AgreedStart.texts(row).matches("(?s).*\\p{L}{3}.*"));
        }
        // The switch starts off for a new account, so the single click below turns it on.
        assertFalse(efficient.isChecked());
        efficient.findViewById(R.id.btn_toggle).performClick();
        AgreedStart.idle();

        // The service is read straight after the click and idle, so the setting must be saved at
        // once rather than when the page is left.
        assertTrue(TaurusSdk.getService(UserSettings.class).isEfficientModeOpen());
        // A new CommonActivity reads the setting again, so its checked switch shows the value was
        // kept.
        Activity again = AgreedStart.open(new Intent(app, CommonActivity.class));
        assertTrue(((SettingItemView) again.findViewById(R.id.btn_efficient_mode_setting)).isChecked());
    }
}
