/*
 * Checks the path from a staff picker, launched for the meeting scene with multiple choice, to the
 * combined search. The picker opens the selection page, whose first "my groups" entry opens the
 * group page, whose search bar starts the search page. Each step clears the recorded started
 * activities, clicks, waits for a start and checks the started class. The final search page is
 * only peeked, never opened.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.contactselect.ContactComplexSearchActivity;
import com.alibaba.taurus.contactselect.ContactSelectHomeActivity;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.MyGroupSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.ContactsRoutes;
import server.Records;

/**
 * Contacts: picking meeting members, the selection page's "my groups" entry opens the group page,
 * whose search bar opens the combined search.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactGroupSelectSearchTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theGroupPagesSearchBarOpensTheSearch() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        // The user needs a department before sign-in, as in the other contact tests.
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        Application app = AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.open(new Intent(app, HomeActivity.class));

        shadowOf(app).clearNextStartedActivities();
        // Launched from the home activity; the select type, multiple choice and scene all go into
        // the launch.
        new ContactSelectLauncher.Builder()
                .setSelectType(ContactSelectLauncher.SelectType.TYPE_STAFF)
                .setSupportMultiChoose(true)
                .setSelectScene("AUDIO_VIDEO_MEETING")
                .build()
                .launch(home);
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity select = AgreedStart.openNextStarted();
        assertEquals(ContactSelectHomeActivity.class, select.getClass());

        shadowOf(app).clearNextStartedActivities();
        ((ViewGroup) select.findViewById(R.id.my_groups_container)).getChildAt(0).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity groups = AgreedStart.openNextStarted();
        assertEquals(MyGroupSelectActivity.class, groups.getClass());

        shadowOf(app).clearNextStartedActivities();
        groups.findViewById(R.id.view_search).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Only peeked, so the search activity itself is never created; its class is checked
        // through the intent's component.
        Intent search = shadowOf(app).peekNextStartedActivity();
        assertNotNull("the search bar opens a page", search);
        assertEquals(ContactComplexSearchActivity.class.getName(), search.getComponent().getClassName());
    }
}
