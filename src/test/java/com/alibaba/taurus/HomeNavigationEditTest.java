/*
 * Checks that deleting an expand item in edit mode is saved. Records is seeded with four fixed and
 * two expand items, all built by the local item helper so each can be deleted. The test signs
 * alice in and deletes Calendar, confirming through the positive button of the latest AlertDialog.
 * Leaving edit mode makes the home post a second navigation record. The test checks that record's
 * two arrays, then finds the drawer's rows with expandItem after a forced layout.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.HomeRoutes;
import server.Records;

/**
 * The user edits the home's navigation the server holds: in the navigator's edit mode
 * an expand item is deleted (confirmed), and leaving edit mode saves the navigation on the server,
 * whose answer the navigator then shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class HomeNavigationEditTest {

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, so the next test does not meet the
        // leftover server.
        AgreedStart.stopServer();
    }

    @Test
    public void aDeletedItemIsSavedOnTheServerAndLeavesTheNavigator() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        JSONArray fixed = new JSONArray();
        fixed.add(item("conversationList", "Messages", true));
        fixed.add(item("contact", "Contacts", false));
        fixed.add(item("work", "Work", false));
        fixed.add(item("mine", "Mine", false));
        JSONArray expand = new JSONArray();
        expand.add(item("schedule", "Calendar", false));
        expand.add(item("meeting", "Meetings", false));
        JSONObject navigation = new JSONObject();
        navigation.put("defaultNavigationItems", fixed);
        navigation.put("extendNavigationItems", expand);
        // With forceReplace set, the home shows these items rather than its own tabs.
        navigation.put("forceReplace", true);
        records.add(HomeRoutes.NAVIGATION, navigation);

        AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.openHome();
        ViewGroup tabs = home.findViewById(R.id.fixed_layout);
        // Waiting for Mine, the last fixed item, ensures the server's tabs are showing before edit
        // mode starts.
        AgreedStart.waitUntil(() -> AgreedStart.texts(tabs).contains("Mine"));

        // edit mode: Calendar's delete, confirmed
        assertTrue(home.findViewById(R.id.action_area).performClick());
        AgreedStart.idle();
        RecyclerView grid = home.findViewById(R.id.navigator_recycler_view);
        NavigatorExpandItemView calendar = expandItem(grid, "Calendar");
        assertNotNull("the expand area lists Calendar", calendar);
        // Clicking the delete view only opens a confirm dialog; nothing is removed until its
        // positive button is clicked.
        assertTrue(calendar.deleteView.performClick());
        AgreedStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgreedStart.idle();

        // leaving edit mode saves the navigation on the server
        assertTrue(home.findViewById(R.id.action_area).performClick());
        // Leaving edit mode posts the edited navigation as a new record, so the count goes from
        // the one seeded record to two.
        AgreedStart.waitUntil(() -> records.list(HomeRoutes.NAVIGATION).size() == 2);
        List<JSONObject> navigations = records.list(HomeRoutes.NAVIGATION);
        assertEquals(2, navigations.size());
        JSONArray saved = navigations.get(1).getJSONArray("extendNavigationItems");
        // With Calendar removed, Meetings is left alone at index 0.
        assertEquals(1, saved.size());
        assertEquals("meeting", saved.getJSONObject(0).getString("id"));
        // The fixed area is untouched, so all four of its items are saved again.
        assertEquals(4, navigations.get(1).getJSONArray("defaultNavigationItems").size());
        // The add tile disappearing shows the drawer has been redrawn outside edit mode, so the
        // checks below see the final rows.
        AgreedStart.waitUntil(() -> expandItem(grid, "Add") == null);
        assertNotNull(expandItem(grid, "Meetings"));
        assertEquals("Calendar is gone", null, expandItem(grid, "Calendar"));
        // Reading the text of the whole grid, not only the expand rows, shows that no Add tile is
        // left anywhere.
        assertFalse("edit mode is left", AgreedStart.texts(grid).contains("Add"));
    }

    /**
     * Lays the grid out at full screen so it creates its rows, then returns the first expand row
     * whose name text equals name, or null.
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

    /** A native navigation item as the server sends it, one the user may delete. */
    private static JSONObject item(String id, String name, boolean selected) {
        JSONObject item = HomeServerNavigationTest.item(id, name, "native", null, selected);
        // The shared builder sets both delete flags to false; setting them here gives every seeded
        // item a delete control in edit mode.
        item.put("enableDelete", true);
        item.put("deletableFromMainTab", true);
        return item;
    }
}
