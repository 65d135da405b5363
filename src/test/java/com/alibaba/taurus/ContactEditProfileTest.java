package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.taurus.activity.ContactActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.fragment.MineFragment;
import com.alibaba.taurus.user.kit.profile.ProfileEditActivity;
import com.alibaba.taurus.user.kit.profile.UserProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.ContactsRoutes;
import server.Records;

/**
 * The contacts: the mine tab's card shows one's name and post and opens the edit page of
 * one's own profile; a changed post, then a changed name, is saved on the server and shown on the edit page
 * and the card after (the name also on the organisation page's row and the profile it opens).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactEditProfileTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theMineTabsCardEditsTheOwnPostAndName() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        alice.staff.fields.put("post", "Clerk");
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        ActivityController<FragmentActivity> tab = openMineTab(records, alice);
        View card = tab.get().findViewById(R.id.businessCardView);
        assertTrue(AgreedStart.texts(card), AgreedStart.texts(card).contains("Alice") && AgreedStart.texts(card).contains("Clerk"));
        Activity editPage = openEditPage(tab.get());
        Application app = editPage.getApplication();
        AgreedStart.waitUntil(() -> AgreedStart.texts(editPage.getWindow().getDecorView()).contains("Clerk"));

        // The post row, tapped by finger at its centre (it was 0 px wide), opens its text page; Done saves the new post.
        shadowOf(app).clearNextStartedActivities();
        ContactQrCardTest.tap(ContactProfileTest.withText(editPage.getWindow().getDecorView(), "Post"));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity textPage = AgreedStart.openNextStarted();
        ((EditText) textPage.findViewById(R.id.tv_itemValue)).setText("Chief clerk");
        ShadowToast.reset();
        ContactProfileTest.withText(textPage.getWindow().getDecorView(), app.getString(R.string.done)).performClick();
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Chief clerk", alice.staff.fields.getString("post"));

        // Back on the edit page, the new post is shown.
        AgreedStart.leaveAndReturnTo(editPage);
        AgreedStart.waitUntil(() -> AgreedStart.texts(editPage.getWindow().getDecorView()).contains("Chief clerk"));
        assertTrue(AgreedStart.texts(editPage.getWindow().getDecorView()), AgreedStart.texts(editPage.getWindow().getDecorView()).contains("Chief clerk"));

        // Back on the mine tab, its card shows the new post.
        tab.pause().resume();
        AgreedStart.waitUntil(() -> AgreedStart.texts(card).contains("Chief clerk"));
        assertTrue(AgreedStart.texts(card), AgreedStart.texts(card).contains("Chief clerk"));

        // The name row saves a new name the same way; the edit page and the card show it.
        AgreedStart.leaveAndReturnTo(editPage);
        shadowOf(app).clearNextStartedActivities();
        ContactQrCardTest.tap(ContactProfileTest.withText(editPage.getWindow().getDecorView(), "Name"));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity namePage = AgreedStart.openNextStarted();
        ((EditText) namePage.findViewById(R.id.tv_itemValue)).setText("Alicia");
        ContactProfileTest.withText(namePage.getWindow().getDecorView(), app.getString(R.string.done)).performClick();
        // The text page closes once the server has saved the name.
        AgreedStart.waitUntil(namePage::isFinishing);
        assertEquals("Alicia", alice.staff.name);
        AgreedStart.leaveAndReturnTo(editPage);
        AgreedStart.waitUntil(() -> AgreedStart.texts(editPage.getWindow().getDecorView()).contains("Alicia"));
        assertTrue(AgreedStart.texts(editPage.getWindow().getDecorView()), AgreedStart.texts(editPage.getWindow().getDecorView()).contains("Alicia"));
        tab.pause().resume();
        AgreedStart.waitUntil(() -> AgreedStart.texts(card).contains("Alicia"));
        assertTrue(AgreedStart.texts(card), AgreedStart.texts(card).contains("Alicia"));

        // The organisation page lists the member under the new name; the row opens the profile.
        Activity organisation = AgreedStart.open(new Intent(app, ContactActivity.class)
                .putExtra("tenantId", alice.staff.organisation.id).putExtra("fromRootOrg", true));
        AgreedStart.waitUntil(() -> ContactProfileTest.withText(organisation.getWindow().getDecorView(), "Alicia") != null);
        shadowOf(app).clearNextStartedActivities();
        ContactProfileTest.withText(organisation.getWindow().getDecorView(), "Alicia").performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity profile = AgreedStart.openNextStarted();
        assertEquals(UserProfileActivity.class, profile.getClass());
        AgreedStart.waitUntil(() -> AgreedStart.texts(profile.getWindow().getDecorView()).contains("Alicia"));
        assertTrue(AgreedStart.texts(profile.getWindow().getDecorView()), AgreedStart.texts(profile.getWindow().getDecorView()).contains("Alicia"));
    }

    /** Signed in, the mine tab, once its card shows the account's organisation. */
    public static ActivityController<FragmentActivity> openMineTab(Records records, Records.Account account) throws Exception {
        Application app = AgreedStart.signIn(records, account);
        AgreedStart.open(new Intent(app, HomeActivity.class));
        ActivityController<FragmentActivity> tab = Robolectric.buildActivity(FragmentActivity.class).setup();
        tab.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        View card = tab.get().findViewById(R.id.businessCardView);
        AgreedStart.waitUntil(() -> AgreedStart.texts(card).contains(account.staff.organisation.name));
        return tab;
    }

    /** The mine tab's card opens the edit page of one's own profile. */
    static Activity openEditPage(FragmentActivity tab) throws Exception {
        shadowOf(tab.getApplication()).clearNextStartedActivities();
        // The card's profile part takes a finger's tap at its centre.
        ContactQrCardTest.tap(tab.findViewById(R.id.businessCardView).findViewById(R.id.business_profile));
        AgreedStart.waitUntil(() -> shadowOf(tab.getApplication()).peekNextStartedActivity() != null);
        Activity editPage = AgreedStart.openNextStarted();
        assertEquals(ProfileEditActivity.class, editPage.getClass());
        return editPage;
    }
}
