/*
 * Checks that the tracker, once init has been given the application, derives a foreground or
 * background state and a top activity from the activities' lifecycle, and tells whether an
 * activity of a given class is alive. Each test builds its own tracker and listener, so no state
 * carries over between them. Listener calls are recorded as strings so the exact order and count
 * of foreground and background events can be compared.
 */
package com.alibaba.dinggov.foundation.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.dinggov.util.ThreadPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.TaurusSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStateTrackerTest {

    @Before
    public void setUp() {
        // As LauncherApplication.attachBaseContext does before the tracker is initialised.
        TaurusSdk.init(RuntimeEnvironment.getApplication(), ThreadPool.getInstance().getIoExecutor());
    }

    @Test
    public void foregroundAndBackgroundFollowTheStartedActivities() {
        AppStateTracker tracker = new AppStateTracker();
        tracker.init(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        tracker.addAppStateListener(new AppStateTracker.AppStateListener() {
            @Override
            public void onAppForeground() {
                events.add("foreground");
            }

            @Override
            public void onAppBackground() {
                events.add("background");
            }
        });
        // Before any activity has started, the state is UNKNOWN, which is distinct from
        // BACKGROUND.
        assertEquals(AppStateTracker.AppState.UNKNOWN, tracker.getAppState());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(AppStateTracker.AppState.FOREGROUND, tracker.getAppState());
        // getTopActivity hands back a reference, so the activity is compared by identity through
        // get().
        assertSame(first.get(), tracker.getTopActivity().get());

        // The second screen starts before the first stops: the app stays in the foreground.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        // Stopping the first screen while the second is still started fires neither a background
        // event nor a second foreground event.
        assertEquals(List.of("foreground"), events);
        assertSame(second.get(), tracker.getTopActivity().get());

        second.pause().stop();
        assertEquals(List.of("foreground", "background"), events);
        assertEquals(AppStateTracker.AppState.BACKGROUND, tracker.getAppState());
        // Once no started activity is left, exactly one background event fires and the top
        // activity becomes null rather than a reference to the stopped screen.
        assertNull(tracker.getTopActivity());
    }

    @Test
    public void turningTheScreenKeepsTheAppInTheForeground() {
        AppStateTracker tracker = new AppStateTracker();
        tracker.init(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        tracker.addAppStateListener(new AppStateTracker.AppStateListener() {
            @Override
            public void onAppForeground() {
                events.add("foreground");
            }

            @Override
            public void onAppBackground() {
                events.add("background");
            }
        });

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // recreate stops and destroys the activity and creates a new instance, which screen.get()
        // now returns; the asserts require no background event in between and the new instance as
        // the top activity.
        screen.recreate();
        assertEquals(List.of("foreground"), events);
        assertSame(screen.get(), tracker.getTopActivity().get());
    }

    @Test
    public void activitiesCountFromCreateUntilDestroy() {
        AppStateTracker tracker = new AppStateTracker();
        tracker.init(RuntimeEnvironment.getApplication());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        // create() alone, without start or resume, is enough for the activity to count.
        assertTrue(tracker.hasActivity(Activity.class));
        assertTrue(tracker.hasActivity("Activity"));
        // ListActivity is a subclass of Activity yet does not match, so the lookup is by exact
        // class, not by assignability.
        assertFalse(tracker.hasActivity(android.app.ListActivity.class));

        controller.destroy();
        assertFalse(tracker.hasActivity(Activity.class));
    }
}
