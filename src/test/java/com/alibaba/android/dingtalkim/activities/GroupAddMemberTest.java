package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.contactselect.ContactStaffSelectActivity;
import com.alibaba.wukong.im.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import server.ContactsRoutes;
import server.Records;
import taurus.R;

/**
 * The chat: in a group's settings, opened from its chat's title bar, the member grid's add
 * cell opens the people picker; a colleague picked from one's organisation becomes a member, kept
 * by the IM engine and shown in the settings' member grid with the others.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class GroupAddMemberTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aColleaguePickedFromTheAddCellJoinsTheGroup() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        Records.Account dave = records.addAccount("dave", "Secret-000", "Dave", bureau);
        for (Records.Account account : new Records.Account[] {alice, bob, carol, dave}) {
            ContactsRoutes.placeIn(records, account.staff, "Office");
        }
        Application app = AgreedStart.signIn(records, alice);
        Conversation team = GroupManagementTest.createTeam(bob.accountId, carol.accountId);

        // The group's settings, from its chat's title bar; the member grid's add cell (after the
        // three members: add, then remove).
        Activity settings = GroupManagementTest.openSettingsFromItsChat();
        GridView grid = (GridView) settings.findViewById(R.id.grid_view);
        AgreedStart.waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals("three members, add and remove", 5, grid.getCount());
        int add = grid.getCount() - 2;
        assertTrue(grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add));
        AgreedStart.idle();

        // The picker's "my organisation", Dave, confirm.
        Activity picker = AgreedStart.openNextStarted();
        String myOrg = picker.getString(R.string.contact_select_my_org);
        AgreedStart.waitUntil(() -> MessageMenuTest.find(picker.getWindow().getDecorView(), myOrg) != null);
        clickable(MessageMenuTest.find(picker.getWindow().getDecorView(), myOrg)).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity organisation = AgreedStart.openNextStarted();
        assertEquals(ContactStaffSelectActivity.class, organisation.getClass());
        // The organisation's page lists its staff.
        AgreedStart.waitUntil(() -> AgreedStart.texts(organisation.getWindow().getDecorView()).contains("Dave"));
        taurus.TodoAgentApplyJobTest.pickStaff((ViewGroup) ((ViewGroup) organisation.findViewById(R.id.contact_staff_department_recyclerView)).getChildAt(0), "Dave");
        organisation.findViewById(R.id.contact_select_confirm_btn).performClick();
        AgreedStart.idle();

        final List<Long> members = new ArrayList<>();
        AgreedStart.waitUntil(() -> {
            members.clear();
            members.addAll(GroupManagementTest.membersOf(team));
            return members.size() == 4;
        });
        assertTrue("Dave is a member: " + members, members.contains(dave.accountId));
        AgreedStart.idle();
        String count = ((TextView) settings.findViewById(R.id.tv_conversation_mem_count)).getText().toString();
        assertTrue("the settings count four members: " + count, count.contains("4"));
        assertEquals("the grid shows the four members, add and remove", 6, grid.getCount());
    }

    /** The view, or the nearest of its parents that takes a click. */
    private static View clickable(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
