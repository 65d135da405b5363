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

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.taurus.activity.ConcernListActivity;
import com.alibaba.taurus.activity.ContactActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.fragment.ContactHomeFragment;
import com.alibaba.taurus.user.kit.profile.UserProfileActivity;
import com.alibaba.taurus.user.kit.widget.StaffItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.ContactsRoutes;
import server.Records;

/**
 * The contacts: on the organisation page, bob's member row opens his profile; its special
 * attention switch adds him to alice's attention list (the contact tab's attention page lists him), and
 * its Message button opens the chat with him, titled with his name; the contact tab's recent row then
 * shows him.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ContactProfileTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aMemberRowOpensTheProfileWithAttentionAndMessage() throws Exception {
        Records records = new Records();
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", records.addOrganisation("Example Bureau"));
        bob.staff.fields.put("mobile", "5550100");
        Activity profile = openProfileOf(records, bob);
        Application app = profile.getApplication();
        View form = profile.findViewById(R.id.form_recycler);
        String shown = AgreedStart.texts(profile.getWindow().getDecorView());
        assertTrue("bob's profile: " + shown, shown.contains("Bob") && shown.contains("Office") && shown.contains("Message"));
        // Each row (name, organisation, department, special attention) and each button (message,
        // call) is on the screen, its own height.
        for (String text : new String[] {"Bob", "Example Bureau", "Department", "Office", "Special attention", "Message", "Call"}) {
            View view = withText(profile.getWindow().getDecorView(), text.equals("Example Bureau") ? "Example Bureau  " : text);
            android.graphics.Rect onScreen = new android.graphics.Rect();
            assertTrue(text + " is on the screen", view != null && view.getGlobalVisibleRect(onScreen)
                    && onScreen.width() == view.getWidth() && onScreen.height() == view.getHeight());
            assertTrue(text + " has a row's height: " + onScreen, onScreen.height() > 0 && onScreen.height() * 4 < form.getRootView().getHeight());
        }
        // The attention row's title starts where its sibling rows' titles start (it sat at the edge).
        int[] departmentAt = new int[2], attentionAt = new int[2];
        withText(form, "Department").getLocationOnScreen(departmentAt);
        withText(form, "Special attention").getLocationOnScreen(attentionAt);
        assertEquals("Special attention's left", departmentAt[0], attentionAt[0]);

        // Special attention on: the server holds it and alice's attention list has bob.
        View toggle = form.findViewById(R.id.btn_concern_mode_setting).findViewById(R.id.btn_toggle);
        assertNotNull("the attention row has its switch", toggle);
        assertTrue("the switch is shown", toggle.isShown() && toggle.getWidth() > 0 && toggle.getHeight() > 0);
        // The switch reads plain Off, then On (it read the framework's default in Chinese).
        assertEquals(app.getString(R.string.dt_accessibility_toggle_status_close), ((android.widget.TextView) toggle).getText().toString());
        toggle.performClick();
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.item_concern_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.dt_accessibility_toggle_status_open), ((android.widget.TextView) toggle).getText().toString());
        assertEquals(1, records.list("contacts.attention").size());

        // Message: the chat with bob.
        shadowOf(app).clearNextStartedActivities();
        withText(profile.findViewById(R.id.bottom_action_area), "Message").performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = shadowOf(app).peekNextStartedActivity();
        assertNotNull("Message opens the chat", chat);
        assertTrue(String.valueOf(chat.getExtras()), String.valueOf(chat.getExtras()).contains(String.valueOf(bob.accountId)));
        // The chat page's title box names bob (a single chat takes its peer's name).
        ChatMsgActivity chatPage = (ChatMsgActivity) AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> "Bob".contentEquals(chatPage.titleBar.getTitleView().getText()));
        assertEquals("Bob", chatPage.titleBar.getTitleView().getText().toString());

        // The contact tab's special attention row lists bob.
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactHomeFragment()).commitNow();
        // Its recent row shows bob, whose profile alice opened (the run gave no recent contacts).
        RecyclerView recent = tab.findViewById(R.id.contact_list);
        AgreedStart.waitUntil(() -> recent.isShown() && AgreedStart.texts(recent).contains("Bob"));
        assertTrue("the recent row: " + AgreedStart.texts(recent), recent.isShown() && AgreedStart.texts(recent).contains("Bob"));
        assertTrue("bob's name shows", recent.getChildAt(0).findViewById(R.id.title_view).getHeight() > 0);
        shadowOf(app).clearNextStartedActivities();
        tab.findViewById(R.id.concern_list).performClick();
        AgreedStart.idle();
        Activity attention = AgreedStart.openNextStarted();
        assertEquals(ConcernListActivity.class, attention.getClass());
        RecyclerView list = attention.findViewById(R.id.concern_list);
        AgreedStart.waitUntil(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AgreedStart.texts(list), AgreedStart.texts(list).contains("Bob"));
    }

    /**
     * Signed in as alice (Office, in the member's organisation, with carol in Finance), the
     * organisation page as the contact tab's root organisation opens it; the member's row (in
     * Office) opens the member's profile.
     */
    static Activity openProfileOf(Records records, Records.Account member) throws Exception {
        Records.Organisation bureau = member.staff.organisation;
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        ContactsRoutes.placeIn(records, member.staff, "Office");
        ContactsRoutes.placeIn(records, records.addAccount("carol", "Secret-789", "Carol", bureau).staff, "Finance");
        Application app = AgreedStart.signIn(records, alice);
        AgreedStart.open(new Intent(app, HomeActivity.class));
        Intent orgPage = new Intent(app, ContactActivity.class).putExtra("tenantId", bureau.id).putExtra("fromRootOrg", true);
        Activity organisation = AgreedStart.open(orgPage);
        AgreedStart.waitUntil(() -> memberRow(organisation.getWindow().getDecorView(), member.staff.name) != null);
        StaffItemView row = memberRow(organisation.getWindow().getDecorView(), member.staff.name);
        assertNotNull("the member's row is listed", row);
        shadowOf(app).clearNextStartedActivities();
        row.performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity profile = AgreedStart.openNextStarted();
        assertEquals(UserProfileActivity.class, profile.getClass());
        AgreedStart.waitUntil(() -> AgreedStart.texts(profile.findViewById(R.id.form_recycler)).contains("Special attention"));
        return profile;
    }

    private static StaffItemView memberRow(View view, String name) {
        if (view instanceof StaffItemView && view.isShown() && AgreedStart.texts(view).contains(name)) {
            return (StaffItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                StaffItemView row = memberRow(((ViewGroup) view).getChildAt(i), name);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The clickable row or button nearest to the text. */
    public static View withText(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found.isClickable() || !(view.isClickable()) ? found : view;
                }
            }
            return null;
        }
        return view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()) ? view : null;
    }
}
