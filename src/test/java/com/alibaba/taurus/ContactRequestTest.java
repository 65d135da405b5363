package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.taurus.activity.ContactSendRequestActivity;
import com.alibaba.taurus.activity.NewContactListActivity;
import com.alibaba.taurus.activity.ProfileMoreNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;
import taurus.Router;

/**
 * Issues #36 and #50 (contacts): alice opens bob's profile, its More page offers to add him (not yet
 * her contact), and the add item's send-request page sends the request; signed in as bob, the
 * new-request page lists it with alice's message, and accepting it there marks it added.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactRequestTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aRequestSentFromTheProfileIsListedOnTheOtherSideAndAgreed() throws Exception {
        Records records = new Records();
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", records.addOrganisation("Example Bureau"));
        Activity profile = ContactProfileTest.openProfileOf(records, bob);
        Application app = profile.getApplication();
        shadowOf(app).clearNextStartedActivities();
        profile.findViewById(R.id.item_menu).performClick();
        AgreedStart.idle();
        Activity more = AgreedStart.openNextStarted();
        assertEquals(ProfileMoreNewActivity.class, more.getClass());
        View add = ContactProfileTest.withText(more.findViewById(R.id.form_recycler), "Add contact");
        assertNotNull("bob, not yet a contact, can be added: " + AgreedStart.texts(more.findViewById(R.id.form_recycler)), add);
        shadowOf(app).clearNextStartedActivities();
        add.performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity send = AgreedStart.openNextStarted();
        assertEquals(ContactSendRequestActivity.class, send.getClass());
        send.findViewById(R.id.btn_request).performClick();
        AgreedStart.waitUntil(send::isFinishing);
        assertTrue("the request is sent and the page closes", send.isFinishing());

        AgreedStart.switchTo(bob);
        shadowOf(app).clearNextStartedActivities();
        Router.getInstance().build("/contact/new_friend.html").navigation();
        Activity requests = AgreedStart.openNextStarted();
        assertEquals(NewContactListActivity.class, requests.getClass());
        RecyclerView list = requests.findViewById(R.id.recyclerView);
        AgreedStart.waitUntil(() -> list.getChildCount() > 0);
        String row = AgreedStart.texts(list);
        assertTrue("alice's request is listed: " + row, row.contains("Alice"));
        View accept = list.getChildAt(0).findViewById(R.id.tv_receive);
        assertTrue("it waits for bob's answer", accept.isShown());
        accept.performClick();
        AgreedStart.waitUntil(() -> list.getChildAt(0).findViewById(R.id.tv_statusDesc).isShown());
        assertTrue("accepted, the row shows it added", list.getChildAt(0).findViewById(R.id.tv_statusDesc).isShown());
        assertTrue(!list.getChildAt(0).findViewById(R.id.tv_receive).isShown());
    }
}
