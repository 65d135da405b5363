package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.ai.agent.kit.AIAgentMaskActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import server.HomeRoutes;
import server.Records;

/**
 * Issue #38: the home's tabs from the navigation the server holds. The server's navigation, marked
 * to replace the local one (the home keeps its own tabs otherwise), puts an AI agent tab in the
 * middle of five; after the sign-in the home shows it, and a tap opens the agent's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class HomeServerNavigationTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theServersAgentTabShowsOnTheHomeAndOpensItsPage() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        JSONObject agent = item("assistant", "Assistant", "aiAgent", false);
        JSONObject schema = new JSONObject();
        schema.put("url", "https://agent.example.com/helper");
        agent.getJSONObject("openSchema").put("schema", schema);
        agent.put("aiAgent", true);
        JSONObject extensions = new JSONObject();
        extensions.put("agentName", "helper");
        agent.put("aiAgentExtensions", extensions);
        JSONArray fixed = new JSONArray();
        fixed.add(item("conversationList", "Messages", "native", true));
        fixed.add(item("contact", "Contacts", "native", false));
        fixed.add(agent);
        fixed.add(item("work", "Work", "native", false));
        fixed.add(item("mine", "Mine", "native", false));
        JSONArray expand = new JSONArray();
        expand.add(item("schedule", "Calendar", "native", false));
        JSONObject navigation = new JSONObject();
        navigation.put("defaultNavigationItems", fixed);
        navigation.put("extendNavigationItems", expand);
        navigation.put("forceReplace", true);
        records.add(HomeRoutes.NAVIGATION, navigation);

        Application app = AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.openHome();
        ViewGroup tabs = home.findViewById(R.id.fixed_layout);
        AgreedStart.waitUntil(() -> tabs.getChildCount() == 5);
        assertEquals(5, tabs.getChildCount());
        assertEquals("Assistant", AgreedStart.texts(tabs.getChildAt(2)).trim());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app).clearNextStartedActivities();
        tap(tabs.getChildAt(2));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue("the tab opens a page", opened != null);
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

    /** A navigation item as the server sends it (NavigatorItemBean). */
    private static JSONObject item(String id, String name, String type, boolean selected) {
        JSONObject item = new JSONObject();
        item.put("id", id);
        item.put("itemName", name);
        JSONObject schema = new JSONObject();
        schema.put("schemaType", type);
        item.put("openSchema", schema);
        item.put("enableDelete", false);
        item.put("deletableFromMainTab", false);
        item.put("enableShowNav", true);
        item.put("defaultSelected", selected);
        item.put("enableMoveToDefaultNavigation", true);
        item.put("enableMoveToExtendsNavigation", true);
        return item;
    }
}
