package com.alibaba.taurus.safemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.LauncherApplication;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import taurus.ConfigUtils;
import taurus.VersionUtil;

/**
 * Safe mode after repeated crashes at start: with safe mode switched on by the app's
 * configuration, a start that crashes before the launcher page records an unfinished launch; after
 * three such starts in a row the next start opens safe mode, whose page offers the level-one repair.
 * A process reads the switch once, at its start, so the switch an earlier run fetched is in the
 * device's configuration before this process starts; the later starts are modelled in this process
 * by the start's own safe-mode step (what runs of a start before its crash).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = SafeModeStartTest.SwitchedOnApplication.class, shadows = StartApp.ShadowSystemBinding.class)
public class SafeModeStartTest {

    /** The app on a device whose earlier run fetched the configuration switching safe mode on. */
    public static class SwitchedOnApplication extends LauncherApplication {
        @Override
        protected void attachBaseContext(Context base) {
            base.getSharedPreferences("config_sp", Context.MODE_PRIVATE).edit()
                    .putString(ConfigUtils.buildPrefKey("app", "app_config", "enable_safe_mode_2"), "true").commit();
            super.attachBaseContext(base);
        }
    }

    @Test
    public void threeCrashedStartsInARowOpenSafeMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This process's start crashed before the launcher page; so do the next two.
        assertFalse(SafeModeManager.INSTANCE.isSafeModeProcess());
        SafeModeManager.INSTANCE.enterPhase1(app);
        SafeModeManager.INSTANCE.enterPhase1(app);
        assertFalse(SafeModeManager.INSTANCE.isSafeModeProcess());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        // The fourth start in a row opens safe mode, and the launcher page it was started for
        // closes at once.
        SafeModeManager.INSTANCE.enterPhase1(app);
        assertTrue(SafeModeManager.INSTANCE.isSafeModeProcess());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SafeModeActivity.class.getName(), next.getComponent().getClassName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertTrue(Robolectric.buildActivity(HomeActivity.class, launch).create().get().isFinishing());
        Activity safeMode = AgreedStart.open(next);
        assertFalse(safeMode.isFinishing());
        String appName = VersionUtil.getAppName(app);
        assertEquals(app.getString(R.string.app_safe_mode_desc, appName),
                ((TextView) safeMode.findViewById(R.id.app_safe_mode_desc)).getText().toString());
        assertEquals(app.getString(R.string.safe_mode_level_1_desc, appName),
                ((TextView) safeMode.findViewById(R.id.button)).getText().toString());
    }
}
