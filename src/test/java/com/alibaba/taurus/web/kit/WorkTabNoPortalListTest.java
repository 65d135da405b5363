/*
 * Signs in, then sets the server's portal-list path to reply with an empty success object. It
 * opens home and gives the third navigator item a single tap, confirmed by idling past the
 * double-tap timeout. It then waits for a shown WorkEmptyView anywhere in the window's view tree.
 */
package com.alibaba.taurus.web.kit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.web.kit.work.WorkEmptyView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import server.AppServer;
import server.Records;
import server.Reply;
import taurus.R;

/** The server answers the portal list with success but no list: the work tab shows the empty view with its retry. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class WorkTabNoPortalListTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void anAnswerWithoutPortalsShowsTheEmptyView() throws Exception {
        Records records = new Records();
        AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));
        // Each request to this path gets Reply.ok wrapping an empty JSON object, so the reply
        // carries no portal list at all.
        AppServer.running().on(null, "/govWork/portal/getPortalList", request -> Reply.ok(new JSONObject()));
        Activity home = AgreedStart.openHome();
        // The navigator needs at least three children, since child 2 is the one tapped.
        AgreedStart.waitUntil(() -> home.findViewById(R.id.fixed_layout) != null
                && ((ViewGroup) home.findViewById(R.id.fixed_layout)).getChildCount() > 2);
        View item = ((ViewGroup) home.findViewById(R.id.fixed_layout)).getChildAt(2);
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling 100 ms past the double-tap timeout lets the tap count as single, instead of one
        // still waiting for a second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));

        AgreedStart.waitUntil(() -> empty(home.getWindow().getDecorView()) != null);
        assertTrue("the work tab shows the empty view", empty(home.getWindow().getDecorView()) != null);
    }

    /** The shown empty view, or null. */
    private static WorkEmptyView empty(View view) {
        // A hidden WorkEmptyView gives null, so its children are skipped and the search goes on
        // with its siblings; isShown also needs every ancestor visible.
        if (view instanceof WorkEmptyView) {
            return view.isShown() ? (WorkEmptyView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WorkEmptyView found = empty(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
