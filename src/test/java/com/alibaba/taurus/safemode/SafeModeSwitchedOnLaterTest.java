package com.alibaba.taurus.safemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;

import taurus.ConfigUtils;

/**
 * Starts that reached the launcher page while safe mode was switched off are not crashes: once the
 * configuration switches safe mode on, the next start opens the app, not safe mode. The later
 * starts are modelled in this process by the start's own safe-mode steps.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class SafeModeSwitchedOnLaterTest {

    @Test
    public void startsThatOpenedTheAppDoNotOpenSafeModeOnceItIsSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This start and the next two reach the launcher page, with safe mode switched off.
        SafeModeManager.INSTANCE.enterPhase2(app);
        for (int i = 0; i < 2; i++) {
            SafeModeManager.INSTANCE.enterPhase1(app);
            SafeModeManager.INSTANCE.enterPhase2(app);
        }

        // The configuration fetched switches safe mode on; the next process reads it at its start.
        app.getSharedPreferences("config_sp", Context.MODE_PRIVATE).edit()
                .putString(ConfigUtils.buildPrefKey("app", "app_config", "enable_safe_mode_2"), "true").commit();
        Field config = SafeModeManager.class.getDeclaredField("safeModeConfig");
        config.setAccessible(true);
        config.set(SafeModeManager.INSTANCE, null);
        SafeModeManager.INSTANCE.enterPhase1(app);
        assertFalse(SafeModeManager.INSTANCE.isSafeModeProcess());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }
}
