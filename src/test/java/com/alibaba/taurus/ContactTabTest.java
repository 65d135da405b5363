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
import com.alibaba.android.dingtalkim.activities.ModularMineGroupConversationActivity;
import com.alibaba.taurus.activity.ConcernListActivity;
import com.alibaba.taurus.activity.ContactActivity;
import com.alibaba.taurus.activity.ContactOrgSearchActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.NewContactListActivity;
import com.alibaba.taurus.contactselect.MyContactListActivity;
import com.alibaba.taurus.fragment.ContactHomeFragment;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;
import com.alibaba.taurus.user.kit.widget.setting.JobItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import server.AppServer;
import server.ContactsRoutes;
import server.Records;

/**
 * The contacts: signed in as a member of an organisation with two departments, the contact
 * tab's page shows the root organisation and the user's own unit with its department; tapping the root
 * organisation opens the organisation page at the user's department, listing its members; its crumb's
 * root lists the two departments, and the other department lists its member. The tab's
 * My contacts row, with the count of unread contact requests, opens the page of the user's contacts
 * (not its requests) with the new-friends entry and the same count, which opens the requests.
 * Opened while the server is unreachable, the page's error view shows, and its retry
 * lists the contacts once the server answers. The tab's cross-organisation search, My groups
 * and Special attention read their words, and a finger's tap on each opens its page; below the
 * organisation's root, the header's Close reads on one line.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ContactTabTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void contactTabShowsTheRootOrganisationTheDepartmentsMembersAndMyContacts() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        ContactsRoutes.placeIn(records, records.addAccount("bob", "Secret-456", "Bob", bureau).staff, "Finance");
        records.setting("CONFIG_ITEM_HIDE_CROSS_UNIT_SEARCH", "false");
        // Alice's contacts in her one contact domain: carol (a request agreed), and dave's request waits.
        Records.Organisation partner = records.addOrganisation("Partner Office");
        records.add("contacts.domain", record("accountId", alice.accountId, "domainCode", "partners", "domainTag", "P", "showDesc", "Partners"));
        records.add("contacts.apply", record("accountId", alice.accountId, "otherId",
                records.addAccount("carol", "Secret-789", "Carol", partner).accountId, "statusCode", "success", "readed", true));
        records.add("contacts.apply", record("accountId", records.addAccount("dave", "Secret-012", "Dave", partner).accountId,
                "otherId", alice.accountId, "statusCode", "applyed", "applyMsg", "I am Dave", "readed", false));
        Application app = AgreedStart.signIn(records, alice);
        AgreedStart.open(new Intent(app, HomeActivity.class));

        // The contact tab's page, as the navigator's contact processor makes it.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactHomeFragment()).commitNow();
        AgreedStart.waitUntil(() -> shown(home, R.id.root_org));
        CommonSettingItem rootOrg = home.findViewById(R.id.root_org);
        assertTrue("the root organisation is shown: " + texts(home.getWindow().getDecorView()), texts(rootOrg).contains("Example Bureau"));
        JobItem mainOrg = home.findViewById(R.id.main_org);
        assertTrue("the user's own unit is shown", mainOrg.isShown());
        RecyclerView jobs = mainOrg.findViewById(R.id.recycler_view);
        AgreedStart.waitUntil(() -> jobs.getChildCount() > 0);
        assertTrue("with the user's department", texts(jobs).contains("Office"));
        // The cross-organisation search, My groups and Special attention: each shown with its word
        // and a size, and a finger's tap at its centre opens its page.
        AgreedStart.waitUntil(() -> shown(home, R.id.search_cross_org));
        int[] entries = {R.id.search_cross_org, R.id.my_chat_group, R.id.concern_list};
        String[] words = {"Search across organizations", "My groups", "Special attention"};
        Class<?>[] pages = {ContactOrgSearchActivity.class, ModularMineGroupConversationActivity.class, ConcernListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            View entry = home.findViewById(entries[i]);
            assertTrue(words[i] + " has a size", entry.isShown() && entry.getWidth() > 0 && entry.getHeight() > 0);
            assertEquals(words[i], texts(entry).trim());
            shadowOf(app).clearNextStartedActivities();
            entry.requestRectangleOnScreen(new android.graphics.Rect(0, 0, entry.getWidth(), entry.getHeight()), true);
            SignInToHomeTabsTest.tapAt(home, entry);
            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(pages[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // My groups: under its tabs no blank control (the empty list's own action stays hidden).
        Activity groups = AgreedStart.open(new Intent(app, ModularMineGroupConversationActivity.class));
        AgreedStart.waitUntil(() -> groups.findViewById(R.id.list_empty_view) != null);
        assertTrue("no blank button above the list", !shown(groups, R.id.btn_empty_action));

        shadowOf(app).clearNextStartedActivities();
        assertTrue(rootOrg.performClick());
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the root organisation opens a page", next);
        assertEquals(ContactActivity.class.getName(), next.getComponent().getClassName());
        Activity organisation = AgreedStart.open(next);
        // The page opens at the user's own department, with its members.
        AgreedStart.waitUntil(() -> texts(organisation.getWindow().getDecorView()).contains("Alice"));
        String shown = texts(organisation.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Office") && shown.contains("Alice") && !shown.contains("Bob"));
        // Its back control has a size and its word; the crumbs above the list are parted by their
        // separator; a member's row shows the member's avatar.
        TextView orgBack = organisation.findViewById(R.id.tv_back);
        assertTrue("back has a size", orgBack.isShown() && orgBack.getWidth() > 0 && orgBack.getHeight() > 0);
        assertEquals(app.getString(R.string.back_string), orgBack.getText().toString());
        ViewGroup crumbs = (ViewGroup) ((ViewGroup) organisation.findViewById(R.id.crumb_view)).getChildAt(0);
        android.widget.ImageView separator = crumbs.getChildAt(0).findViewById(R.id.crumb_icon);
        assertTrue("a separator after the first crumb", separator.isShown() && separator.getWidth() > 0 && separator.getHeight() > 0 && separator.getDrawable() != null);
        int[] crumbAt = new int[2];
        int[] listAt = new int[2];
        organisation.findViewById(R.id.crumb_view).getLocationOnScreen(crumbAt);
        organisation.findViewById(R.id.contact_recyclerView).getLocationOnScreen(listAt);
        assertTrue("the crumbs lie above the list", crumbAt[1] < listAt[1]);
        View aliceRow = ContactProfileTest.withText(organisation.findViewById(R.id.contact_recyclerView), "Alice");
        while (!(aliceRow instanceof com.alibaba.taurus.user.kit.widget.StaffItemView)) {
            aliceRow = (View) aliceRow.getParent();
        }
        View avatar = aliceRow.findViewById(R.id.avatar);
        assertTrue("the member's avatar", avatar.isShown() && avatar.getWidth() > 0 && avatar.getHeight() > 0);

        // The crumb's root organisation lists its departments, each with its count of staff, and not
        // their members (no direct members of the root); a department lists its members.
        View page = organisation.findViewById(R.id.contact_fragment_container);
        ContactProfileTest.withText(organisation.findViewById(R.id.crumb_view), "Example Bureau").performClick();
        AgreedStart.waitUntil(() -> texts(page).contains("Finance"));
        String root = texts(page);
        assertTrue(root, root.contains("Office") && root.contains("Finance") && !root.contains("Bob"));
        assertTrue(root, root.contains(app.getString(R.string.name_count, 1)));
        ContactProfileTest.withText(page, "Finance").performClick();
        AgreedStart.waitUntil(() -> texts(page).contains("Bob"));
        String finance = texts(page);
        assertTrue(finance, finance.contains("Bob") && !finance.contains("Alice"));
        // Below the root, the header's Close shows beside the back control, on one line.
        TextView close = organisation.findViewById(R.id.tv_close);
        assertTrue("Close has a size", close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        assertEquals(app.getString(R.string.close), close.getText().toString());
        assertEquals("Close reads on one line", 1, close.getLineCount());

        // My contacts: the tab's row shows the one unread request and opens the page of alice's
        // contacts, whose new-friends entry shows the same count and opens the requests.
        View myContacts = ((ViewGroup) home.findViewById(R.id.my_contact_container)).getChildAt(0);
        TextView unreadRequests = myContacts.findViewById(R.id.my_contacts_unread);
        AgreedStart.waitUntil(unreadRequests::isShown);
        assertEquals("1", unreadRequests.getText().toString());
        // Opened while the server is unreachable, the page shows its error view with image and text;
        // once the server answers, a tap on it lists the contacts.
        AgreedStart.stopServer();
        shadowOf(app).clearNextStartedActivities();
        assertTrue(myContacts.performClick());
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity failed = AgreedStart.openNextStarted();
        ViewGroup error = failed.findViewById(R.id.my_contacts_list_error_view);
        assertTrue(error.isShown() && texts(error).contains(app.getString(R.string.my_contacts_load_failed)));
        assertTrue("its image is shown", ((ViewGroup) error.getChildAt(0)).getChildAt(0).isShown());
        AppServer.start(records);
        assertTrue(error.performClick());
        AgreedStart.waitUntil(() -> texts(failed.findViewById(R.id.my_contacts_list_container)).contains("Carol"));
        assertTrue(texts(failed.findViewById(R.id.my_contacts_list_container)).contains("Carol") && !error.isShown());
        assertTrue("the page is My contacts, not a picker", shown(failed, R.id.add_new_contact_unread)
                && ((ViewGroup) failed.findViewById(R.id.contact_select_confirm_container)).getChildCount() == 0);
        failed.finish();
        AgreedStart.closeFinished();
        shadowOf(app).clearNextStartedActivities();
        assertTrue(myContacts.performClick());
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity mine = AgreedStart.openNextStarted();
        assertEquals(MyContactListActivity.class, mine.getClass());
        // The header's left item is the page's back control: it has a size and a glyph.
        ViewGroup back = mine.findViewById(R.id.left_item);
        assertTrue("back has a size", back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
        View glyph = back.getChildAt(0) instanceof ViewGroup ? ((ViewGroup) back.getChildAt(0)).getChildAt(0) : back.getChildAt(0);
        assertTrue("back shows a glyph", glyph instanceof android.widget.ImageView && glyph.getWidth() > 0
                && ((android.widget.ImageView) glyph).getDrawable() != null);
        View contacts = mine.findViewById(R.id.my_contacts_list_container);
        AgreedStart.waitUntil(() -> texts(contacts).contains("Carol"));
        String listed = texts(mine.getWindow().getDecorView());
        assertTrue("alice's contacts are listed: " + listed, texts(contacts).contains("Carol") && !texts(contacts).contains("Dave"));
        assertTrue(!mine.findViewById(R.id.my_contacts_list_error_view).isShown());
        // Carol's row shows her organisation line below her name, not over it, under a light index
        // bar (the lines overlapped and the bar was dark, its letter unreadable).
        RecyclerView rows = mine.findViewById(R.id.my_contacts_list_view);
        TextView header = null;
        View carol = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            header = child instanceof TextView ? (TextView) child : header;
            carol = texts(child).contains("Carol") ? child : carol;
        }
        android.graphics.Rect name = new android.graphics.Rect();
        android.graphics.Rect orgLine = new android.graphics.Rect();
        assertTrue(carol.findViewById(R.id.staff_name).getGlobalVisibleRect(name) && carol.findViewById(R.id.tv_expand_custom).getGlobalVisibleRect(orgLine));
        assertTrue(name + " " + orgLine, texts(carol.findViewById(R.id.tv_expand_custom)).contains("Partner Office") && !android.graphics.Rect.intersects(name, orgLine));
        assertTrue("the index bar is light", android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) header.getBackground()).getColor()) > 0.5f);
        TextView newFriends = mine.findViewById(R.id.add_new_contact_unread);
        AgreedStart.waitUntil(newFriends::isShown);
        assertEquals("the new-friends entry shows dave's unread request", "1", newFriends.getText().toString());
        shadowOf(app).clearNextStartedActivities();
        assertTrue(((View) newFriends.getParent()).performClick());
        Activity requests = AgreedStart.openNextStarted();
        assertEquals(NewContactListActivity.class, requests.getClass());
        RecyclerView requestRows = requests.findViewById(R.id.recyclerView);
        AgreedStart.waitUntil(() -> texts(requestRows).contains("Dave"));
        assertTrue(texts(requestRows), texts(requestRows).contains("I am Dave"));
        // Seen, the request is no longer unread when the user comes back.
        requests.finish();
        AgreedStart.closeFinished();
        AgreedStart.leaveAndReturnTo(mine);
        AgreedStart.waitUntil(() -> !newFriends.isShown());
        assertTrue("the requests were read: " + newFriends.getText(), !newFriends.isShown());
    }

    /** A record of the server stand-in from names and values. */
    private static JSONObject record(Object... namesAndValues) {
        JSONObject record = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.put((String) namesAndValues[i], namesAndValues[i + 1] instanceof Long ? String.valueOf(namesAndValues[i + 1]) : namesAndValues[i + 1]);
        }
        return record;
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The texts a view shows, one a line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
