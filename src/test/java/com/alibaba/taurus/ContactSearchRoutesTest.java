/*
 * Starts the app without seeded records and checks two routes: SearchService's category search and
 * the contact_complex_search route with the extras the selection pages pass. For each route it
 * takes the intent the app recorded as started, checks the target class, opens that intent and
 * checks that the page stays open and shows its search box. Taking an intent removes it from the
 * queue, so the second route's check sees only its own intent.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.taurus.activity.CategorySearchActivity;
import com.alibaba.taurus.constant.SearchCategoryType;
import com.alibaba.taurus.contactselect.ContactComplexSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import taurus.Router;
import taurus.TaurusSdk;

/**
 * The contacts: the search pages the app opens by route. SearchService's category
 * search opens the category page with its category_type, and the contact-selection pages' search
 * bar opens the combined contact search with the caller's extras; each page shows its search box.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactSearchRoutesTest {

    @Test
    public void categoryAndContactSelectSearchRoutesOpenTheirPages() throws Exception {
        Application app = AgreedStart.start();

        // The empty keyword, the Friend category and the trailing 0 are passed as given.
        TaurusSdk.getService(SearchService.class).openSearchCategory(app, "", SearchCategoryType.Friend, 0);
        AgreedStart.idle();
        // Removes the intent from the queue, so the later read after the route sees only the
        // route's intent.
        Intent category = shadowOf(app).getNextStartedActivity();
        assertNotNull("the category search is routed to a page", category);
        assertEquals(CategorySearchActivity.class.getName(), category.getComponent().getClassName());
        // The extra must come back equal to the Friend constant that was passed in.
        assertEquals(SearchCategoryType.Friend, category.getSerializableExtra("category_type"));
        Activity categoryPage = AgreedStart.open(category);
        // A page that closed itself on opening would be finishing here.
        assertFalse(categoryPage.isFinishing());
        assertTrue(categoryPage.findViewById(R.id.contact_complex_search_edit).isShown());

        // As ContactSelectGlobalActivity's search bar sends it.
        Bundle bundle = new Bundle();
        // The staff code and the tab style array are extras the route carries along with it.
        bundle.putString("staffCode", "E1");
        bundle.putIntArray("searchTabStyle", new int[]{0, 1, 3});
        Router.getInstance().build("/contactselect/contact_complex_search.html").with(bundle).navigation(app);
        AgreedStart.idle();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertNotNull("the contact select search is routed to a page", search);
        assertEquals(ContactComplexSearchActivity.class.getName(), search.getComponent().getClassName());
        Activity searchPage = AgreedStart.open(search);
        assertFalse(searchPage.isFinishing());
        View box = searchPage.findViewById(R.id.contact_complex_search_edit);
        // The null check comes first, so a missing box fails the assertion instead of throwing.
        assertTrue("the combined search view is shown", box != null && box.isShown());
    }
}
