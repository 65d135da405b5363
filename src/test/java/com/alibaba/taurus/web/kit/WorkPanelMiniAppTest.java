package com.alibaba.taurus.web.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.mpaas.mriver.api.integration.Mriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import server.Records;
import taurus.R;

/**
 * On the work tab a downward drag from the page's top pulls in the work panel, which
 * lists the user's frequent apps the server holds; tapping a mini-app starts it in the mini-app
 * engine (its stand-in records the start) and the server keeps the portal's open event.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class WorkPanelMiniAppTest {

    private static final String APP_ID = "2021000202";

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void thePulledPanelStartsAFrequentMiniApp() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        JSONObject portal = new JSONObject();
        portal.put("name", "Bureau portal");
        portal.put("url", "https://portal.example.com/bureau");
        records.addPortal(portal);
        JSONObject properties = new JSONObject();
        properties.put("appId", APP_ID);
        JSONObject app = new JSONObject();
        app.put("title", "Leave");
        app.put("portalId", 7);
        app.put("appType", "miniApp");
        app.put("appTypeProperties", properties);
        records.add("work.frequentApp", app);
        AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.openHome();
        AgreedStart.waitUntil(() -> home.findViewById(R.id.fixed_layout) != null
                && ((ViewGroup) home.findViewById(R.id.fixed_layout)).getChildCount() > 2);
        tap(((ViewGroup) home.findViewById(R.id.fixed_layout)).getChildAt(2));
        AgreedStart.waitUntil(() -> home.findViewById(R.id.recent_recycleview) != null);

        // the drag down from the page's top pulls the panel in; it asks for the frequent apps
        View panelLayout = home.findViewById(R.id.recent_recycleview);
        while (!(panelLayout instanceof WorkPanelLayout)) {
            panelLayout = (View) panelLayout.getParent();
        }
        drag(panelLayout, 20, 20 + (int) (400 * home.getResources().getDisplayMetrics().density));
        RecyclerView apps = home.findViewById(R.id.recent_recycleview);
        AgreedStart.waitUntil(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() == 1);
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 1920);
        View item = apps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Leave", AgreedStart.texts(item).trim());

        // 'Back to work' reads its word inside the window; tapped at its centre, it sends the panel back up
        TextView back = home.findViewById(R.id.tv_back);
        View window = home.getWindow().getDecorView();
        int[] at = new int[2];
        back.getLocationInWindow(at);
        assertTrue("Back to work is " + back.getWidth() + "x" + back.getHeight() + " at " + at[1], back.isShown() && back.getWidth() > 0
                && back.getHeight() > 0 && at[1] >= 0 && at[1] + back.getHeight() <= window.getHeight());
        assertEquals("Back to work", back.getText().toString().trim());
        long now = SystemClock.uptimeMillis();
        float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View panel = (View) back.getParent().getParent();
        assertEquals("the panel is back up", panel.getHeight(), panel.getScrollY());

        // the app tapped: the engine starts it, the server keeps the open event
        assertNull(Mriver.getStartParams(APP_ID));
        item.performClick();
        AgreedStart.waitUntil(() -> Mriver.getStartParams(APP_ID) != null && !records.list("work.event").isEmpty());
        Bundle started = Mriver.getStartParams(APP_ID);
        assertNotNull("the mini-app is started", started);
        JSONObject event = records.list("work.event").get(0);
        assertEquals("OPEN_APP", event.getString("eventType"));
        assertEquals("7", event.getString("portalId"));
        assertEquals(APP_ID, event.getString("appId"));
    }

    /** A finger's tap on the navigator's item, confirmed once no second tap follows. */
    private static void tap(View item) {
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** A finger put down at fromY and drawn down to toY, then lifted (WorkTabTest's too). */
    public static void drag(View view, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, 50, toY, 0));
        AgreedStart.idle();
    }
}
