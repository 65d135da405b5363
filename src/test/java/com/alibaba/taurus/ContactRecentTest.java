/*
 * Builds server records in which alice has six recent contacts, all in the Finance department,
 * then signs her in and hosts the contact tab's fragment in a bare FragmentActivity. From there it
 * follows the "more" link to the recent contacts page, and from that page's first row to a
 * profile. Before each click that should start an activity, the test clears the started-activity
 * queue, so the later peek sees only what that click started. moreLink searches the view tree
 * depth-first and returns null until the link is both present and shown, which is what the first
 * wait polls for.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.RecentContactListActivity;
import com.alibaba.taurus.fragment.ContactHomeFragment;
import com.alibaba.taurus.user.kit.profile.UserProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.ContactsRoutes;
import server.Records;

/**
 * The contacts: with six recent contacts on the server, the contact tab shows the recent
 * row with "more", the contacts side by side, each with its name showing; more opens
 * the recent contacts page listing all six, a row each, and a row there opens that user's profile.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactRecentTest {

    /**
     * The order here is the order the recent records are added. The test expects Bob, added first,
     * in the recent page's first row, and uses the array's length as the expected item count.
     */
    private static final String[] NAMES = {"Bob", "Carol", "Dave", "Erin", "Frank", "Grace"};

    /**
     * Runs after the test whether it passes or fails, so the server that sign-in uses is stopped
     * before the next test.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void moreOnTheContactTabOpensTheRecentContactsAndTheirProfiles() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        // Alice is placed in Office, apart from her contacts in Finance, so a profile showing
        // "Finance" is the contact's and not hers.
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        // Each name gets an account in the same organisation, placed in Finance, and a
        // contacts.recent record that joins alice's account id to the contact's. Both ids are
        // stored as strings, and the intent value is passed as given.
        for (String name : NAMES) {
            Records.Account contact = records.addAccount(name.toLowerCase(), "Secret-456", name, bureau);
            ContactsRoutes.placeIn(records, contact.staff, "Finance");
            JSONObject recent = new JSONObject();
            recent.put("accountId", String.valueOf(alice.accountId));
            recent.put("contactId", String.valueOf(contact.accountId));
            recent.put("intent", 2);
            records.add("contacts.recent", recent);
        }
        Application app = AgreedStart.signIn(records, alice);
        AgreedStart.open(new Intent(app, HomeActivity.class));

        // The fragment is committed with commitNow, so its views exist when findViewById runs on
        // the next line.
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactHomeFragment()).commitNow();
        View content = tab.findViewById(android.R.id.content);
        AgreedStart.waitUntil(() -> moreLink(content) != null);
        assertNotNull("six recent contacts are more than the row holds", moreLink(content));
        assertTrue(AgreedStart.texts(content).contains("Bob"));
        RecyclerView row = content.findViewById(R.id.contact_list);
        // The divisor is an integer, so with a 1080-pixel row each contact must be narrower than
        // 540 pixels.
        assertTrue("the recent row shows several contacts side by side", row.getChildCount() > 1);
        for (int i = 0; i < row.getChildCount(); i++) {
            assertTrue("a contact takes under half the row", row.getChildAt(i).getWidth() < row.getWidth() / 2);
            assertTrue("its name shows", row.getChildAt(i).findViewById(R.id.title_view).getHeight() > 0);
        }
        // Clears the queue first, so the wait below ends only on the activity this click starts.
        shadowOf(app).clearNextStartedActivities();
        moreLink(content).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity recentPage = AgreedStart.openNextStarted();
        assertEquals(RecentContactListActivity.class, recentPage.getClass());
        RecyclerView list = recentPage.findViewById(R.id.concern_list);
        // Counts the adapter's items rather than the child views, because a RecyclerView binds
        // views only for the rows it lays out.
        assertEquals("all six are listed", NAMES.length, list.getAdapter().getItemCount());
        // The failure message is the first row's own texts, so a failed check shows what that row
        // held.
        assertTrue(AgreedStart.texts(list.getChildAt(0)), AgreedStart.texts(list.getChildAt(0)).contains("Bob"));
        assertTrue("the page shows more than one: " + AgreedStart.texts(list), AgreedStart.texts(list).contains("Carol"));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must be under half the list's height, so at least two rows fit on screen.
            assertTrue("a row is shorter than its list", list.getChildAt(i).getHeight() < list.getHeight() / 2);
            assertTrue("its name shows", list.getChildAt(i).findViewById(R.id.person_name).getHeight() > 0);
        }

        // The click goes to the itemview inside the first row (Bob's), not to the row itself.
        list.getChildAt(0).findViewById(R.id.itemview).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity profile = AgreedStart.openNextStarted();
        assertEquals(UserProfileActivity.class, profile.getClass());
        // Waits for "Finance", the department every contact was placed in, in the profile's form
        // before reading the header name.
        AgreedStart.waitUntil(() -> AgreedStart.texts(profile.findViewById(R.id.form_recycler)).contains("Finance"));
        assertTrue(AgreedStart.texts(profile.findViewById(R.id.header_name)).contains("Bob"));
    }

    /** The recent row's "more" link, once shown. */
    private static TextView moreLink(View view) {
        // Only a shown TextView with the more_item id matches, so a hidden link counts as absent.
        if (view.getId() == R.id.more_item && view instanceof TextView && view.isShown()) {
            return (TextView) view;
        }
        // Children are searched in index order and the first match wins. A non-group view that
        // does not match yields null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = moreLink(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
