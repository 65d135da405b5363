package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationQueueTest {

    @Test
    public void itemsWaitForAPageAndExpiredOnesAreDropped() {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        AppStateTracker.getInstance().init(app);
        NotificationQueue queue = new NotificationQueue(new MainThreadExecutor());
        List<String> shown = new ArrayList<>();
        long now = System.currentTimeMillis();

        // No page yet: nothing is shown.
        queue.show(new Item("waiting", -1, shown));
        queue.show(new Item("expiring", now + 1000, shown));
        queue.show(new Item("expired", now - 1000, shown));
        assertTrue(shown.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Robolectric.buildActivity(Activity.class).setup();
        queue.show(new Item("fresh", -1, shown));

        // The held item goes first; the one that expired while waiting is dropped.
        assertEquals(List.of("waiting", "fresh"), shown);
    }

    private static class Item extends NotificationItem {
        private final List<String> shown;

        Item(String tag, long expireTime, List<String> shown) {
            this.tag = tag;
            this.expireTime = expireTime;
            this.shown = shown;
        }

        @Override
        public View createView(Context context, ViewGroup container) {
            return new View(context);
        }

        @Override
        public void bindView(Context context, View view, NotificationHandle handle) {
        }

        @Override
        public void onAttach(NotificationHost host) {
            shown.add(getTag());
        }
    }
}
