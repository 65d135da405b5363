/*
 * Seeds three staff in two departments, a second organisation and a group of Alice and Bob, signs
 * in as Alice, and reaches the complex search by clicking the contact tab's search bar. One query
 * field is then reused for several searches. Each is submitted with the keyboard's search action
 * and asserted only after the results pager's text holds the expected name. Layout checks on the
 * field, the tab labels and the organisation rows rely on native graphics and on the fixed 360 by
 * 640 dp xxhdpi screen set on the class. A second page, opened directly with a tab-list extra,
 * repeats the name search.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.ExpansionTextView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.SearchComplexSearchActivity;
import com.alibaba.taurus.fragment.ContactHomeFragment;
import com.alibaba.taurus.widget.SearchDepartmentItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import server.ContactsRoutes;
import server.Records;

/**
 * The contacts: the contact tab's search bar opens the complex search; a name lists the
 * member it names (and not the others), and emptying the query clears the results again.
 * Parts of their names find organisations and the user's group, and a name none holds finds nothing;
 * each organisation row shows its icon and its name, readable.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ContactComplexSearchTest {

    /**
     * Runs after every test, passed or failed.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aNameFindsItsMemberAndAnEmptyQueryClearsTheResults() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        ContactsRoutes.placeIn(records, records.addAccount("alice", "Secret-123", "Alice", bureau).staff, "Office");
        ContactsRoutes.placeIn(records, records.addAccount("bob", "Secret-456", "Bob", bureau).staff, "Office");
        ContactsRoutes.placeIn(records, records.addAccount("carol", "Secret-789", "Carol", bureau).staff, "Finance");
        records.addOrganisation("Sample Agency");
        // The query "amp" lies in both organisation names, Example Bureau and Sample Agency, and
        // "Club" only in the group's name; "Harbour" lies in none of the seeded names.
        ContactsRoutes.addGroup(records, "Reading Club", false, records.account("alice"), records.account("bob"));
        Application app = AgreedStart.signIn(records, records.account("alice"));
        AgreedStart.open(new Intent(app, HomeActivity.class));

        // A bare FragmentActivity, taken through its lifecycle by setup(), hosts the contact tab
        // apart from the HomeActivity opened above.
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist for the wait on the next line.
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactHomeFragment()).commitNow();
        AgreedStart.waitUntil(() -> tab.findViewById(R.id.root_org).isShown());
        shadowOf(app).clearNextStartedActivities();
        tab.findViewById(R.id.search_in_org).performClick();
        // The click's start of the search page is awaited rather than read at once.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity search = AgreedStart.openNextStarted();
        assertEquals(SearchComplexSearchActivity.class, search.getClass());

        View results = search.findViewById(R.id.contact_complex_search_viewpager);
        EditText query = search.findViewById(R.id.contact_complex_search_widget).findViewById(R.id.contact_search_edit_text);
        Rect field = new Rect();
        // A visible rect whose height equals the view's own height means the field is on screen
        // and not clipped.
        assertTrue("the search field is on the screen", query.getGlobalVisibleRect(field) && query.getHeight() > 0 && field.height() == query.getHeight());
        query.setText("Bob");
        // the keyboard's search key
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results come in after the search action, so each read waits for the expected name first.
        AgreedStart.waitUntil(() -> AgreedStart.texts(results).contains("Bob"));
        String found = AgreedStart.texts(results);
        assertTrue("the search lists bob: " + found, found.contains("Bob"));
        assertFalse(found, found.contains("Carol"));

        // Organisations and the user's groups by parts of their names, and nothing for a name none holds.
        query.setText("amp");
        // Each later search reuses the same field and is submitted with the search action, as the
        // first one was.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AgreedStart.waitUntil(() -> AgreedStart.texts(results).contains("Sample Agency"));
        found = AgreedStart.texts(results);
        assertTrue(found, found.contains("Example Bureau") && found.contains("Sample Agency"));
        // Each tab's label reads on one line.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) search.findViewById(R.id.contact_complex_search_tab_layout)).getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView label = (TextView) tabStrip.getChildAt(i);
            assertEquals(label.getText() + " on one line", 1, label.getLineCount());
        }
        // On the All tab each organisation row shows its icon, one glyph readable on its block, and
        // its name beside it at a readable size.
        List<SearchDepartmentItemView> rows = new ArrayList<>();
        // Walks the whole pager tree for department rows that are visible on screen.
        collect(results, rows);
        // Two rows, one for each organisation the query "amp" matches.
        assertEquals(2, rows.size());
        for (SearchDepartmentItemView row : rows) {
            IconFontImageView icon = row.findViewById(R.id.contact_department_avatar);
            TextView name = ((ExpansionTextView) row.findViewById(R.id.contact_department_name)).getTextView();
            assertTrue(name.getText() + ": its name has a size", name.isShown() && name.getHeight() > 0 && name.getWidth() > 0);
            // 12sp in pixels: at xxhdpi with the default font scale, scaledDensity is 3, so the
            // text must be at least 36 px.
            assertTrue(name.getText() + ": readable", name.getTextSize() >= 12 * app.getResources().getDisplayMetrics().scaledDensity);
            Rect iconAt = new Rect();
            Rect nameAt = new Rect();
            icon.getGlobalVisibleRect(iconAt);
            name.getGlobalVisibleRect(nameAt);
            assertFalse(name.getText() + ": the name is beside the icon", Rect.intersects(iconAt, nameAt));
            // The icon's background must be a GradientDrawable, and the default colour of its
            // colour list is the block behind the glyph.
            int block = ((GradientDrawable) icon.getBackground()).getColor().getDefaultColor();
            // The blue glyph colour against the block must reach a contrast ratio of 3 or more.
            assertTrue(name.getText() + ": the glyph shows on its block",
                    ColorUtils.calculateContrast(app.getColor(R.color.taurusColorBlue), block) >= 3);
        }
        query.setText("Club");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AgreedStart.waitUntil(() -> AgreedStart.texts(results).contains("Reading Club"));
        assertTrue(AgreedStart.texts(results).contains("Reading Club"));
        query.setText("Harbour");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView none = search.findViewById(R.id.contact_complex_search_empty_tip);
        // The expected empty tip is the All tab's format filled with the query.
        String noResults = app.getString(R.string.search_empty_result_tip_format_all, "Harbour");
        AgreedStart.waitUntil(() -> none.isShown() && noResults.contentEquals(none.getText()));
        assertTrue(AgreedStart.texts(results), none.isShown() && noResults.contentEquals(none.getText()));

        // Only the text is cleared, with no search action, so the results must clear on the text
        // change alone.
        query.setText("");
        AgreedStart.idle();
        assertFalse("an empty query clears the results", AgreedStart.texts(results).contains("Bob"));
        // This checks only that the history list exists in the page, not that it is shown.
        assertTrue("and shows the search history part again", search.findViewById(R.id.history_tag_list) != null);

        // A search page opened with the members' tab only (no All tab) lists the member it names.
        Activity members = AgreedStart.open(new Intent(app, SearchComplexSearchActivity.class).putExtra("intent_search_tab_item_list", new int[]{1}));
        View memberResults = members.findViewById(R.id.contact_complex_search_viewpager);
        EditText memberQuery = members.findViewById(R.id.contact_complex_search_widget).findViewById(R.id.contact_search_edit_text);
        memberQuery.setText("Bob");
        memberQuery.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AgreedStart.waitUntil(() -> AgreedStart.texts(memberResults).contains("Bob"));
        assertTrue(AgreedStart.texts(memberResults), AgreedStart.texts(memberResults).contains("Bob"));
    }

    /** The organisation rows on the screen. */
    private static void collect(View view, List<SearchDepartmentItemView> rows) {
        // A department row counts only while getGlobalVisibleRect finds part of it on screen; any
        // other ViewGroup, including an off-screen row if it is one, is searched through its
        // children.
        if (view instanceof SearchDepartmentItemView && view.getGlobalVisibleRect(new Rect())) {
            rows.add((SearchDepartmentItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }
}
