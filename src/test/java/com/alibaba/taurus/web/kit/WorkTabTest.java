package com.alibaba.taurus.web.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.web.kit.work.WorkEmptyView;
import com.alibaba.taurus.web.kit.work.WorkTitleBar;
import com.alibaba.taurus.web.kit.work.workpanel.WorkPanelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Records;
import taurus.R;

/**
 * The work tab of the signed-in home screen: with no portal on the server the empty
 * view, and no work panel to pull in; with two, the title bar names the default one and its page shows; the title bar's list
 * switches to the other portal; its rows, each a row's height, show the portals' names.
 * The portal's page takes the tab's page area.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class WorkTabTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theTabShowsTheEmptyViewThenTheDefaultOfTwoPortalsAndSwitchesToTheOther() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.openHome();
        AgreedStart.waitUntil(() -> home.findViewById(R.id.fixed_layout) != null
                && ((ViewGroup) home.findViewById(R.id.fixed_layout)).getChildCount() > 2);
        ViewGroup tabs = home.findViewById(R.id.fixed_layout);

        // no portal: the work tab shows the empty view
        tap(tabs.getChildAt(2));
        AgreedStart.waitUntil(() -> find(home.getWindow().getDecorView(), WorkEmptyView.class) != null
                && find(home.getWindow().getDecorView(), WorkEmptyView.class).isShown());
        View tab = home.getWindow().getDecorView();
        WorkEmptyView empty = find(tab, WorkEmptyView.class);
        WorkTitleBar titleBar = find(tab, WorkTitleBar.class);
        assertTrue("the empty view shows", empty.isShown());
        assertEquals(View.GONE, titleBar.getVisibility());
        // the empty tab holds no page: a drag down pulls in no work panel (the finger lifted on
        // the empty view taps it, which asks for the portals again: none yet)
        WorkPanelView panel = find(tab, WorkPanelView.class);
        int hidden = panel.getScrollY();
        WorkPanelMiniAppTest.drag(find(tab, WorkPanelLayout.class), 20, 20 + (int) (400 * home.getResources().getDisplayMetrics().density));
        assertEquals("no panel is pulled in", hidden, panel.getScrollY());
        Thread.sleep(1000);
        AgreedStart.idle();
        assertTrue(empty.isShown());

        // two portals: the work tab double-tapped asks again, names the first and shows its page
        records.addPortal(portal("Bureau portal", "https://portal.example.com/bureau"));
        records.addPortal(portal("Office portal", "https://portal.example.com/office"));
        doubleTap(tabs.getChildAt(2));
        AgreedStart.waitUntil(() -> "Bureau portal".equals(title(titleBar)));
        assertEquals("Bureau portal", title(titleBar));
        // the title is drawn on an opaque bar of another colour, not white on nothing
        android.graphics.drawable.Drawable bar = titleBar.findViewById(R.id.header).getBackground();
        int text = ((TextView) titleBar.findViewById(R.id.title)).getCurrentTextColor();
        assertTrue("the title (" + Integer.toHexString(text) + ") is drawn on " + bar, bar instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) bar).getAlpha() == 255 && ((android.graphics.drawable.ColorDrawable) bar).getColor() != text);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("https://portal.example.com/bureau", shadowOf(find(tab, WebView.class)).getLastLoadedUrl());
        // the portal's page takes the tab's page area (its params are match_parent)
        AgreedStart.idle();
        WebView page = find(tab, WebView.class);
        View area = (View) page.getParent();
        assertTrue("the page is " + page.getWidth() + "x" + page.getHeight() + " in a " + area.getWidth() + "x" + area.getHeight() + " area",
                page.isShown() && area.getHeight() > 0 && page.getWidth() == area.getWidth() && page.getHeight() == area.getHeight());

        // the title bar's list switches to the other portal
        assertTrue(titleBar.findViewById(R.id.header).performClick());
        AgreedStart.idle();
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView portals = list.findViewById(R.id.work_recycleview);
        assertEquals(2, portals.getAdapter().getItemCount());
        // the dialog shows, under the title bar, both rows, each a row's height and as wide as the list, with its name
        float dp = home.getResources().getDisplayMetrics().density;
        assertTrue("the list is " + portals.getHeight() + " px", portals.isShown() && portals.getHeight() >= 2 * 40 * dp);
        assertTrue("the list drops from the title bar, at " + portals.getTop(), portals.getTop() < list.getWindow().getDecorView().getHeight() / 4);
        View office = portals.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Office portal", AgreedStart.texts(office).trim());
        assertTrue(office.getHeight() >= 40 * dp && office.getHeight() < 80 * dp && office.getWidth() == portals.getWidth());
        assertTrue(office.findViewById(R.id.workitem_container_relat).performClick());
        AgreedStart.idle();

        assertEquals("Office portal", title(titleBar));
        assertEquals("https://portal.example.com/office", shadowOf(find(tab, WebView.class)).getLastLoadedUrl());
    }

    /** A finger's tap on the navigator's item, confirmed once no second tap follows. */
    private static void tap(View item) {
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    private static void doubleTap(View item) {
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 130, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    private static JSONObject portal(String name, String url) {
        JSONObject portal = new JSONObject();
        portal.put("name", name);
        portal.put("url", url);
        portal.put("portalTypeName", "gov");
        return portal;
    }

    private static String title(WorkTitleBar titleBar) {
        return ((TextView) titleBar.findViewById(R.id.title)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
