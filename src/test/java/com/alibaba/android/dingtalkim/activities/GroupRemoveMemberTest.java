package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.im.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import server.Records;
import taurus.R;

/**
 * The chat: in a group's settings, opened from its chat's title bar, the member grid's
 * remove cell opens the group's member page as a picker; the member picked there and confirmed
 * leaves the group, in the IM engine and in the settings' grid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class GroupRemoveMemberTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aMemberPickedFromTheRemoveCellLeavesTheGroup() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        AgreedStart.signIn(records, alice);
        Conversation team = GroupManagementTest.createTeam(bob.accountId, carol.accountId);

        // The group's settings, from its chat's title bar; the member grid's remove cell (the
        // last, after the three members and add).
        Activity settings = GroupManagementTest.openSettingsFromItsChat();
        GridView grid = (GridView) settings.findViewById(R.id.grid_view);
        AgreedStart.waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals("three members, add and remove", 5, grid.getCount());
        int remove = grid.getCount() - 1;
        assertTrue(grid.performItemClick(grid.getAdapter().getView(remove, null, grid), remove, remove));
        AgreedStart.idle();

        // The group's member page lists the members; the user picks Carol and confirms.
        Activity picker = AgreedStart.openNextStarted();
        assertEquals(ModularMemberActivity.class, picker.getClass());
        GroupManagementTest.pickAndConfirm(picker, "Carol");

        final List<Long> kept = new ArrayList<>();
        AgreedStart.waitUntil(() -> {
            kept.clear();
            kept.addAll(GroupManagementTest.membersOf(team));
            return kept.size() == 2;
        });
        assertFalse("Carol is no member: " + kept, kept.contains(carol.accountId));
        AgreedStart.idle();
        assertEquals("two members, add and remove", 4, grid.getCount());
        String count = ((TextView) settings.findViewById(R.id.tv_conversation_mem_count)).getText().toString();
        assertTrue("the settings count two members: " + count, count.contains("2"));
    }
}
