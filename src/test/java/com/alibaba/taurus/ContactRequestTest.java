/*
 * Seeds a pending request from carol to bob. Then, from bob's profile as opened by openProfileOf,
 * it sends bob a request through the More page's "Add contact" item and checks the toast. After
 * switching to bob, it reaches the new-request list by route and accepts alice's request there,
 * then opens carol's request and accepts it. The list's row order is not assumed: alices holds the
 * index of alice's row, and 1 - alices is carol's. That index holds only while the list has
 * exactly these two rows. The last wait reads statusCode from carolAsks, the object passed to
 * records.add.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.activity.ContactReceiveRequestActivity;
import com.alibaba.taurus.activity.ContactSendRequestActivity;
import com.alibaba.taurus.activity.NewContactListActivity;
import com.alibaba.taurus.activity.ProfileMoreNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.ContactsRoutes;
import server.Records;
import taurus.Router;

/**
 * The contacts: alice opens bob's profile, its More page offers to add him (not yet
 * her contact), and the add item's send-request page sends the request; signed in as bob, the
 * new-request page lists it beside carol's, a row each with its name showing, and accepting
 * alice's there marks it added, with a toast; carol's keeps its unread mark. A tap on
 * carol's row opens her request, showing her name, her message and Accept, which makes her bob's
 * contact.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactRequestTest {

    /**
     * Runs after the test whether it passes or fails, so the server is stopped before the next
     * test.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aRequestSentFromTheProfileIsListedOnTheOtherSideAndAgreed() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        // Only carol is placed in a department. Bob is only an account in the bureau.
        ContactsRoutes.placeIn(records, carol.staff, "Office");
        // Carol's request to bob: accountId is the one asking and otherId the one asked. The
        // "applyed" status marks it as waiting, and applyMsg is the message the detail page must
        // show later.
        JSONObject carolAsks = new JSONObject();
        carolAsks.put("accountId", String.valueOf(carol.accountId));
        carolAsks.put("otherId", String.valueOf(bob.accountId));
        carolAsks.put("statusCode", "applyed");
        carolAsks.put("applyMsg", "I am Carol");
        records.add("contacts.apply", carolAsks);
        Activity profile = ContactProfileTest.openProfileOf(records, bob);
        Application app = profile.getApplication();
        // Clears the queue before each click, so the next started activity is the one that click
        // opened.
        shadowOf(app).clearNextStartedActivities();
        profile.findViewById(R.id.item_menu).performClick();
        AgreedStart.idle();
        Activity more = AgreedStart.openNextStarted();
        assertEquals(ProfileMoreNewActivity.class, more.getClass());
        // withText finds the view reading "Add contact". The assertion's message lists the form's
        // texts in case it is absent.
        View add = ContactProfileTest.withText(more.findViewById(R.id.form_recycler), "Add contact");
        assertNotNull("bob, not yet a contact, can be added: " + AgreedStart.texts(more.findViewById(R.id.form_recycler)), add);
        shadowOf(app).clearNextStartedActivities();
        add.performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity send = AgreedStart.openNextStarted();
        assertEquals(ContactSendRequestActivity.class, send.getClass());
        TextView request = send.findViewById(R.id.btn_request);
        // A view can pass isShown with a zero size, so width and height are checked too.
        assertTrue("the send button shows with a size", request.isShown() && request.getWidth() > 0 && request.getHeight() > 0);
        assertEquals("the send button's word", "Send", request.getText().toString());
        request.performClick();
        AgreedStart.waitUntil(send::isFinishing);
        assertTrue("the request is sent and the page closes", send.isFinishing());
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());

        AgreedStart.switchTo(bob);
        shadowOf(app).clearNextStartedActivities();
        // As bob, the requests page is opened by its route, not by tapping through the tabs.
        Router.getInstance().build("/contact/new_friend.html").navigation();
        Activity requests = AgreedStart.openNextStarted();
        assertEquals(NewContactListActivity.class, requests.getClass());
        RecyclerView list = requests.findViewById(R.id.recyclerView);
        // Waits until the list has bound at least one row before reading its texts.
        AgreedStart.waitUntil(() -> list.getChildCount() > 0);
        String rows = AgreedStart.texts(list);
        assertTrue("alice's and carol's requests are listed: " + rows, rows.contains("Alice") && rows.contains("Carol"));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Row height times two must not exceed the list's height. For example, a 1200-pixel
            // list allows rows up to 600 pixels.
            assertTrue("two rows fit in the list: " + AgreedStart.texts(list.getChildAt(i)) + list.getChildAt(i).getHeight() + " of " + list.getHeight(), list.getChildAt(i).getHeight() * 2 <= list.getHeight());
        }
        // Checks the first two children only, so it fails if fewer than two rows are bound.
        for (int i = 0; i < 2; i++) {
            assertTrue("its name shows", list.getChildAt(i).findViewById(R.id.tv_name).getHeight() > 0);
        }
        // Gives 0 when the first row mentions Alice and 1 otherwise.
        int alices = AgreedStart.texts(list.getChildAt(0)).contains("Alice") ? 0 : 1;
        View accept = list.getChildAt(alices).findViewById(R.id.tv_receive);
        assertTrue("it waits for bob's answer", accept.isShown());
        accept.performClick();
        // The status text becoming visible is taken as the sign that the accept went through. Its
        // text, the toast and the hidden accept button are checked after it.
        AgreedStart.waitUntil(() -> list.getChildAt(alices).findViewById(R.id.tv_statusDesc).isShown());
        TextView status = list.getChildAt(alices).findViewById(R.id.tv_statusDesc);
        assertTrue("accepted, the row shows it added", status.isShown());
        assertEquals("Added", status.getText().toString());
        assertEquals("Contact added", ShadowToast.getTextOfLatestToast());
        assertTrue(!list.getChildAt(alices).findViewById(R.id.tv_receive).isShown());
        assertTrue("carol's still waits", list.getChildAt(1 - alices).findViewById(R.id.tv_receive).isShown());
        // Carol's row has not been answered, so its unread mark must still show with a plain
        // colour background.
        View unread = list.getChildAt(1 - alices).findViewById(R.id.tv_readed);
        assertTrue("carol's, unread, shows its mark", unread.isShown() && unread.getBackground() instanceof ColorDrawable);

        // A finger's tap on carol's row opens her request: her name, message and Accept, each with
        // a size; Accept makes her bob's contact.
        shadowOf(app).clearNextStartedActivities();
        // The row is tapped through the activity by tapAt, not by performClick as the clicks above
        // are.
        SignInToHomeTabsTest.tapAt(requests, list.getChildAt(1 - alices));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity detail = AgreedStart.openNextStarted();
        assertEquals(ContactReceiveRequestActivity.class, detail.getClass());
        Button acceptCarol = detail.findViewById(R.id.btn_request);
        // Waits for Accept before reading the three views, since the detail loads after the page
        // opens.
        AgreedStart.waitUntil(acceptCarol::isShown);
        // The two arrays run in parallel: shown[i] must read exactly words[i].
        TextView[] shown = {detail.findViewById(R.id.tv_name), detail.findViewById(R.id.tv_msg), acceptCarol};
        String[] words = {"Carol", "I am Carol", "Accept"};
        for (int i = 0; i < shown.length; i++) {
            assertTrue(words[i] + " has a size", shown[i].isShown() && shown[i].getWidth() > 0 && shown[i].getHeight() > 0);
            assertEquals(words[i], shown[i].getText().toString());
        }
        SignInToHomeTabsTest.tapAt(detail, acceptCarol);
        // Waits until the request's statusCode reads "success" after carol's request is accepted.
        AgreedStart.waitUntil(() -> "success".equals(carolAsks.getString("statusCode")));
        assertEquals("success", carolAsks.getString("statusCode"));
        assertEquals("Contact added", ShadowToast.getTextOfLatestToast());
        // After acceptance, the same button changes from Accept to "Send message".
        AgreedStart.waitUntil(() -> "Send message".contentEquals(acceptCarol.getText()));
        assertEquals("Send message", acceptCarol.getText().toString());
    }
}
