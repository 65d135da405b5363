/*
 * Drives the add-app flow end to end under Robolectric. It seeds the fake server's Records with
 * four fixed items, one expand item and one deletable web app, signs alice in and opens the home.
 * It then clicks through edit mode, the add page and back. The add page is built separately from
 * the recorded intent, so its result reaches the home only when the test passes it on with
 * receiveResult. Success is read in two places: the second navigation record the home posts to
 * Records, and the drawer rows that expandItem finds by forcing a layout and matching each row's
 * name text.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.activity.NavigatorAddModularActivity;
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import server.HomeRoutes;
import server.Records;

/**
 * In the navigator's edit mode the user taps the add tile, adds an app from the list
 * the server holds, goes back and leaves edit mode: the server keeps the app in the navigation
 * and the drawer shows it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class HomeNavigationAddAppTest {

    @After
    public void tearDown() {
        // Runs after every test, including one whose assertion failed, so no server is left over
        // for the next test.
        AgreedStart.stopServer();
    }

    @Test
    public void anAppAddedFromTheListIsSavedAndShownInTheDrawer() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        JSONArray fixed = new JSONArray();
        fixed.add(HomeServerNavigationTest.item("conversationList", "Messages", "native", null, true));
        fixed.add(HomeServerNavigationTest.item("contact", "Contacts", "native", null, false));
        fixed.add(HomeServerNavigationTest.item("work", "Work", "native", null, false));
        fixed.add(HomeServerNavigationTest.item("mine", "Mine", "native", null, false));
        JSONArray expand = new JSONArray();
        expand.add(HomeServerNavigationTest.item("schedule", "Calendar", "native", null, false));
        JSONObject navigation = new JSONObject();
        navigation.put("defaultNavigationItems", fixed);
        navigation.put("extendNavigationItems", expand);
        // forceReplace set to true makes the home take these items instead of keeping its own
        // tabs.
        navigation.put("forceReplace", true);
        // This is the first NAVIGATION record; the save at the end adds a second one, and the wait
        // below counts on that.
        records.add(HomeRoutes.NAVIGATION, navigation);
        JSONObject news = HomeServerNavigationTest.item("news", "News", "h5", "https://news.example.com/index.html", false);
        // The shared builder sets enableDelete to false, so it is turned on here for the app being
        // added.
        news.put("enableDelete", true);
        news.put("desc", "The bureau's news");
        // This is the only record under APP, so the add page is expected to list exactly one row.
        records.add(HomeRoutes.APP, news);

        AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.openHome();
        ViewGroup tabs = home.findViewById(R.id.fixed_layout);
        // Mine is the last fixed item, so its text showing means the server's tabs have replaced
        // the local ones before edit mode starts.
        AgreedStart.waitUntil(() -> AgreedStart.texts(tabs).contains("Mine"));

        // edit mode: the add tile opens the add page
        assertTrue(home.findViewById(R.id.action_area).performClick());
        // The class runs with a paused looper, so each click is followed by idle before any view
        // is read.
        AgreedStart.idle();
        RecyclerView grid = home.findViewById(R.id.navigator_recycler_view);
        NavigatorExpandItemView addTile = expandItem(grid, "Add");
        assertNotNull("edit mode shows the add tile", addTile);
        assertTrue(addTile.performClick());
        AgreedStart.idle();
        // The home starts the add page for a result; Robolectric records the intent instead of
        // launching it, and the test uses that intent below.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("the add tile opens the add page", opened);
        assertEquals(NavigatorAddModularActivity.class.getName(), opened.intent.getComponent().getClassName());

        // the add page lists the server's app; its add button picks it; back returns the pick
        ActivityController<NavigatorAddModularActivity> controller = Robolectric.buildActivity(NavigatorAddModularActivity.class, opened.intent).setup();
        // setup has taken the page through create, start and resume, so it loads its list as a
        // started activity would.
        NavigatorAddModularActivity addPage = controller.get();
        RecyclerView list = addPage.findViewById(R.id.add_modular_recycler_view);
        AgreedStart.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // RecyclerView creates its children only after measure and layout. Exact 1080x1920 specs
        // lay out the single row, so getChildAt(0) is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(AgreedStart.texts(list).contains("News"));
        assertTrue(list.getChildAt(0).findViewById(R.id.state).performClick());
        AgreedStart.idle();
        // Back ends the page with RESULT_OK, as the next assertion checks, and carries the pick in
        // the result intent.
        addPage.onBackPressed();
        AgreedStart.idle();
        ShadowActivity addShadow = shadowOf(addPage);
        assertEquals(Activity.RESULT_OK, addShadow.getResultCode());
        // The result goes back with the same intent the home started, so the home can match it to
        // its request.
        shadowOf(home).receiveResult(opened.intent, addShadow.getResultCode(), addShadow.getResultIntent());
        AgreedStart.idle();

        // leaving edit mode saves the navigation with the app on the server; the drawer shows it
        assertTrue(home.findViewById(R.id.action_area).performClick());
        // A second click on the action area leaves edit mode. The home then saves by posting a new
        // navigation record, which raises the count from one to two.
        AgreedStart.waitUntil(() -> records.list(HomeRoutes.NAVIGATION).size() == 2);
        List<JSONObject> navigations = records.list(HomeRoutes.NAVIGATION);
        // Index 0 is the seeded record and index 1 is the one the home saved.
        JSONArray saved = navigations.get(1).getJSONArray("extendNavigationItems");
        assertEquals(2, saved.size());
        // News is appended after Calendar, so it sits at index 1 of two.
        assertEquals("news", saved.getJSONObject(1).getString("id"));
        // The add tile exists only in edit mode, so once it is gone the drawer has been redrawn
        // outside edit mode and can be searched for News.
        AgreedStart.waitUntil(() -> expandItem(grid, "Add") == null);
        assertNotNull("the drawer shows the added app", expandItem(grid, "News"));
    }

    /**
     * Forces a full-screen layout so the grid creates its rows, then returns the first
     * NavigatorExpandItemView whose name text equals name. It returns null when none matches; only
     * children that are laid out are searched.
     */
    private static NavigatorExpandItemView expandItem(RecyclerView grid, String name) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof NavigatorExpandItemView && name.equals(((NavigatorExpandItemView) child).nameView.getText().toString())) {
                return (NavigatorExpandItemView) child;
            }
        }
        return null;
    }
}
