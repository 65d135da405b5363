/*
 * Seeds three accounts, with alice and bob in Office and carol in Finance, then signs alice in and
 * opens home. From home it launches staff selection with multi-choice and opens the combined
 * search from the selection page's search bar. Typing "Bob" must then list Bob and not Carol.
 * results gathers the page's shown texts but skips every EditText, so the typed query cannot
 * satisfy the check by itself.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.contactselect.ContactComplexSearchActivity;
import com.alibaba.taurus.contactselect.ContactSelectHomeActivity;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.ContactsRoutes;
import server.Records;

/**
 * The contacts: the staff selection page as picking members opens it; its search bar opens
 * the combined search, where a name lists that member and not the others.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactSelectSearchTest {

    /**
     * Runs after the test whether it passes or fails, so the server is stopped before the next
     * test.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theSelectionPagesSearchBarFindsAMember() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        // Bob and carol are created and placed in one call each; only alice's account is kept, for
        // sign-in.
        ContactsRoutes.placeIn(records, records.addAccount("bob", "Secret-456", "Bob", bureau).staff, "Office");
        ContactsRoutes.placeIn(records, records.addAccount("carol", "Secret-789", "Carol", bureau).staff, "Finance");
        Application app = AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.open(new Intent(app, HomeActivity.class));

        shadowOf(app).clearNextStartedActivities();
        // The launcher asks for staff selection with multiple choice and starts from the home
        // activity.
        new ContactSelectLauncher.Builder()
                .setSelectType(ContactSelectLauncher.SelectType.TYPE_STAFF)
                .setSupportMultiChoose(true)
                .build()
                .launch(home);
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity select = AgreedStart.openNextStarted();
        assertEquals(ContactSelectHomeActivity.class, select.getClass());

        View searchBar = select.findViewById(R.id.contact_search_view);
        assertTrue("the search bar shows with a size", searchBar.isShown() && searchBar.getWidth() > 0 && searchBar.getHeight() > 0);
        // instanceof is tested first, so the cast runs only on a TextView.
        assertTrue("the search bar's word", searchBar instanceof TextView && "Search".equals(((TextView) searchBar).getText().toString()));
        shadowOf(app).clearNextStartedActivities();
        // The click sits inside the condition, so each check clicks again until an activity has
        // been started.
        AgreedStart.waitUntil(() -> {
            searchBar.performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Activity search = AgreedStart.openNextStarted();
        assertEquals(ContactComplexSearchActivity.class, search.getClass());
        // The decor view covers the whole window, so results sees every list the page shows.
        View page = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.contact_complex_search_edit)).setText("Bob");
        // Waits for "Bob" in the results. Because results skips the search box, the typed query
        // alone cannot end the wait.
        AgreedStart.waitUntil(() -> results(page).contains("Bob"));
        String found = results(page);
        assertTrue("bob is found: " + AgreedStart.texts(page), found.contains("Bob"));
        // The message is the found text, so a failure shows everything that was listed.
        assertFalse(found, found.contains("Carol"));
    }

    /** The texts the page shows, less the query typed. */
    private static String results(View view) {
        // An EditText yields nothing, and its own subtree is not walked.
        if (view instanceof EditText) {
            return "";
        }
        // Only visible groups are walked here. Other groups and all non-group views go to
        // AgreedStart.texts.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            StringBuilder texts = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(results(((ViewGroup) view).getChildAt(i)));
            }
            return texts.toString();
        }
        return AgreedStart.texts(view);
    }
}
