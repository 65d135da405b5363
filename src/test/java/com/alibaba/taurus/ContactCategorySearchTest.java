/*
 * Builds an in-memory record set with three staff in two departments of one organisation, signs in
 * as Alice and opens the home screen. It then starts the category search through the SDK's service
 * lookup rather than through a screen control, types a query on the started page and reads its
 * results list as text.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.taurus.activity.CategorySearchActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.constant.SearchCategoryType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.ContactsRoutes;
import server.Records;
import taurus.TaurusSdk;

/**
 * The contacts: the contact category search (as SearchService opens it) lists the members
 * whose name holds the keyword typed, and not the others.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactCategorySearchTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theContactCategoryListsTheMembersNamed() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        ContactsRoutes.placeIn(records, records.addAccount("bob", "Secret-456", "Bob", bureau).staff, "Office");
        // Alice and Bob share Office, while Carol, in Finance, is the name that must stay out of
        // the results.
        ContactsRoutes.placeIn(records, records.addAccount("carol", "Secret-789", "Carol", bureau).staff, "Finance");
        Application app = AgreedStart.signIn(records, alice);
        AgreedStart.open(new Intent(app, HomeActivity.class));

        // Clears the recorded started intents, so the activity read afterwards is the one the
        // search call starts.
        shadowOf(app).clearNextStartedActivities();
        TaurusSdk.getService(SearchService.class).openSearchCategory(app, "", SearchCategoryType.Friend, 0);
        // With the looper paused, work that the call posts waits until the test lets the main
        // thread run.
        AgreedStart.idle();
        Activity search = AgreedStart.openNextStarted();
        assertEquals(CategorySearchActivity.class, search.getClass());
        RecyclerView results = search.findViewById(R.id.contact_complex_search_list);
        ((EditText) search.findViewById(R.id.contact_complex_search_edit)).setText("Bob");
        // The list fills only after the typed text is handled, so the read waits for Bob before
        // asserting.
        AgreedStart.waitUntil(() -> AgreedStart.texts(results).contains("Bob"));
        String found = AgreedStart.texts(results);
        assertTrue("bob is found: " + AgreedStart.texts(search.getWindow().getDecorView()), found.contains("Bob"));
        assertFalse(found, found.contains("Carol"));
    }
}
