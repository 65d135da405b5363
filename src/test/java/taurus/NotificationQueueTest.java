/*
 * Checks that NotificationQueue holds items while no activity is there, drops the ones that are
 * hidden or already expired, and shows the held ones once an activity appears. setUp initialises
 * TaurusSdk, then resets the AppStateTracker singleton from a fresh instance and initialises it on
 * this test's application. tearDown resets it again for the tests that follow. Item records its
 * tag in shown when bindView is called, so shown lists the displayed items in order.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationQueueTest {

    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        // The tracker is a process-wide singleton that other tests may have bound to their own
        // application and pages; start it afresh on this test's application.
        resetTracker();
        AppStateTracker.getInstance().init(app);
    }

    @After
    public void tearDown() throws Exception {
        resetTracker();
    }

    @Test
    public void itemsWaitWhileNoPageCanShowThemAndExpiredOrHiddenOnesAreDropped() {
        NotificationQueue queue = new NotificationQueue(new MainThreadExecutor());
        // The test relies on an expireTime of -1 keeping an item alive and on 1 being already
        // past.
        Item first = new Item("first", -1);
        Item expiresWhileWaiting = new Item("late", -1);
        Item hidden = new Item("hidden", -1);
        queue.show(first);
        queue.show(expiresWhileWaiting);
        queue.show(hidden);
        queue.hide(hidden);
        // Already past its expiry time when it comes: never held.
        queue.show(new Item("expired", 1));
        // No activity has been started yet, so nothing has been bound.
        assertTrue(shown.isEmpty());

        // The expiry is set after the item was queued, so it must be checked when the held item
        // would be shown, not only when it was queued.
        expiresWhileWaiting.expireTime = 1;
        // Starting and resuming an activity is what the test expects to let the held items show.
        Robolectric.buildActivity(Activity.class).setup();
        queue.show(new Item("next", -1));

        // "late" is dropped because it expired while waiting and "hidden" because it was hidden,
        // so only the first and the newest item are bound, in the order they were queued.
        assertEquals(List.of("first", "next"), shown);
    }

    private static void resetTracker() throws Exception {
        AppStateTracker tracker = AppStateTracker.getInstance();
        AppStateTracker fresh = new AppStateTracker();
        // Every non-static field except activityCallbacks takes the value the fresh instance
        // holds.
        for (Field field : AppStateTracker.class.getDeclaredFields()) {
            // The lifecycle callbacks write to the instance that made them, so the singleton keeps
            // its own.
            if (Modifier.isStatic(field.getModifiers()) || field.getName().equals("activityCallbacks")) {
                continue;
            }
            field.setAccessible(true);
            // The singleton now refers to the fresh instance's field values; the fresh instance
            // itself is dropped.
            field.set(tracker, field.get(fresh));
        }
    }

    /**
     * A non-static inner class, so bindView can reach the test's shown list.
     */
    private class Item extends NotificationItem {

        Item(String tag, long expireTime) {
            this.tag = tag;
            this.expireTime = expireTime;
        }

        @Override
        public View createView(Context context, ViewGroup container) {
            return new TextView(context);
        }

        @Override
        public void bindView(Context context, View view, NotificationHandle handle) {
            shown.add(getTag());
        }
    }
}
