package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.activity.AboutActivity;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.taurus.ai.agent.kit.AIAgentMaskActivity;
import com.alibaba.taurus.fragment.MineFragment;
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import server.HomeRoutes;
import server.Records;
import taurus.AIAgentService;
import taurus.TaurusSdk;

/**
 * The home's tabs from the navigation the server holds. The server's navigation, marked
 * to replace the local one (the home keeps its own tabs otherwise), names an AI agent tab in the
 * middle of five and a web tab with the badge the server holds for it; after the sign-in the home
 * shows both: the web tab with its badge, its page shown in the tab, and the agent's tab opening
 * the agent's page; an item of the expand area, tapped in the navigator's drawer, shows its tab.
 * The mine tab's About page, opened and left with back, leaves the home showing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeServerNavigationTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theServersTabsShowOnTheHomeAndOpenTheirPages() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        JSONObject agent = item("assistant", "Assistant", "aiAgent", "https://agent.example.com/helper", false);
        agent.put("aiAgent", true);
        JSONObject extensions = new JSONObject();
        extensions.put("agentName", "helper");
        agent.put("aiAgentExtensions", extensions);
        JSONArray fixed = new JSONArray();
        fixed.add(item("conversationList", "Messages", "native", null, true));
        fixed.add(item("contact", "Contacts", "native", null, false));
        fixed.add(agent);
        fixed.add(item("work", "Work", "native", null, false));
        fixed.add(item("news", "News", "h5", "https://news.example.com/index.html", false));
        JSONArray expand = new JSONArray();
        expand.add(item("mine", "Mine", "native", null, false));
        JSONObject navigation = new JSONObject();
        navigation.put("defaultNavigationItems", fixed);
        navigation.put("extendNavigationItems", expand);
        navigation.put("forceReplace", true);
        records.add(HomeRoutes.NAVIGATION, navigation);
        records.config("tenant", "tenant_config", "aiLongPressAgentNames", "helper");
        JSONObject badge = new JSONObject();
        badge.put("gatewayAppCode", "news");
        badge.put("badge", 3);
        records.add(HomeRoutes.BADGE, badge);

        Application app = AgreedStart.signIn(records, alice);
        AgreedStart.waitUntil(() -> TaurusSdk.getService(AIAgentService.class).getLongPressAgentNames().contains("helper"));
        Activity home = AgreedStart.openHome();
        ViewGroup tabs = home.findViewById(R.id.fixed_layout);
        AgreedStart.waitUntil(() -> tabs.getChildCount() == 5 && AgreedStart.texts(tabs.getChildAt(4)).contains("3"));
        assertEquals(5, tabs.getChildCount());
        assertEquals("Assistant", AgreedStart.texts(tabs.getChildAt(2)).trim());
        assertEquals("News\n3", AgreedStart.texts(tabs.getChildAt(4)).trim());

        // The tenant names the agent, so its guidance bubble shows once, whole on the
        // screen, its arrow at the agent's tab, its words white; a finger on its close closes it
        AgreedStart.waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        View bubble = guide.getContentView().getRootView();
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) bubble.getLayoutParams();
        int[] tab = new int[2];
        tabs.getChildAt(2).getLocationOnScreen(tab);
        String where = "the bubble at " + at.x + "," + at.y + " " + bubble.getWidth() + "x" + bubble.getHeight() + ", the tab at " + tab[0];
        assertTrue(where, at.x >= 0 && at.y >= 0 && at.y + bubble.getHeight() <= app.getResources().getDisplayMetrics().heightPixels
                && at.x + bubble.getWidth() > tab[0] && at.x + bubble.getWidth() <= tab[0] + tabs.getChildAt(2).getWidth());
        TextView words = bubble.findViewById(R.id.navigator_guide_content);
        assertEquals(app.getString(R.string.taurus_ai_long_press_guidance, "Assistant"), words.getText().toString());
        assertEquals(Color.WHITE, words.getCurrentTextColor());
        ImageView close = bubble.findViewById(R.id.navigator_guide_close);
        assertNotNull("the close shows a glyph", close.getDrawable());
        Tappable.tap(close);
        assertFalse("the close closes the bubble", guide.isShowing());

        // the web tab shows its page in the tab
        tap(tabs.getChildAt(4));
        WebView page = shown(home.getWindow().getDecorView(), WebView.class);
        assertNotNull("the web tab's page shows", page);
        assertEquals("https://news.example.com/index.html", shadowOf(page).getLastLoadedUrl());

        // the expand area's Mine, tapped in the navigator's drawer, shows its tab
        RecyclerView drawer = home.findViewById(R.id.navigator_recycler_view);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 1080, 1920);
        View mine = null;
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i) instanceof NavigatorExpandItemView
                    && "Mine".contentEquals(((NavigatorExpandItemView) drawer.getChildAt(i)).nameView.getText())) {
                mine = drawer.getChildAt(i);
            }
        }
        assertNotNull("the drawer lists Mine", mine);
        assertTrue(mine.performClick());
        AgreedStart.idle();
        Fragment shown = null;
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown = fragment;
            }
        }
        assertTrue("the mine tab shows: " + shown, shown instanceof MineFragment);

        // the mine tab's About, then back: the home shows again
        shadowOf(app).clearNextStartedActivities();
        ContactProfileTest.withText(shown.getView(), app.getString(R.string.about_dingtalk_gov, app.getString(R.string.app_name))).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity about = AgreedStart.openNextStarted();
        assertEquals(AboutActivity.class, about.getClass());
        about.finish();
        AgreedStart.leaveAndReturnTo(home);
        AgreedStart.closeFinished();
        assertTrue("the home shows again", !home.isFinishing() && shown.isVisible() && tabs.isShown());

        // the agent's tab opens the agent's page
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app).clearNextStartedActivities();
        tap(tabs.getChildAt(2));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the agent's tab opens a page", opened);
        assertEquals(AIAgentMaskActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://agent.example.com/helper", opened.getStringExtra("url"));
    }

    /** A finger's tap on the navigator's item, confirmed once no second tap follows. */
    private static void tap(View item) {
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    private static <T extends View> T shown(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A navigation item as the server sends it (NavigatorItemBean), opening url where given (HomeNavigationEditTest's too). */
    static JSONObject item(String id, String name, String type, String url, boolean selected) {
        JSONObject item = new JSONObject();
        item.put("id", id);
        item.put("itemName", name);
        JSONObject openSchema = new JSONObject();
        openSchema.put("schemaType", type);
        if (url != null) {
            JSONObject schema = new JSONObject();
            schema.put("url", url);
            openSchema.put("schema", schema);
        }
        item.put("openSchema", openSchema);
        item.put("enableDelete", false);
        item.put("deletableFromMainTab", false);
        item.put("enableShowNav", true);
        item.put("defaultSelected", selected);
        item.put("enableMoveToDefaultNavigation", true);
        item.put("enableMoveToExtendsNavigation", true);
        return item;
    }
}
