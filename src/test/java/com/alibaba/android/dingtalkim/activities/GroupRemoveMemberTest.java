package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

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
 * Issue 41 (chat): in a group's settings, opened from its chat's title bar, the member grid's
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
        final Conversation[] team = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { team[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, bob.accountId, carol.accountId);
        AgreedStart.idle();

        // The group's chat, from its row; its title bar's settings; the member grid's remove cell
        // (the last, after the three members and add).
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        Menu menu = shadowOf(page).getOptionsMenu();
        assertTrue(page.onOptionsItemSelected(menu.findItem(ModularChatMsgActivity.SETTING_MENU_ID)));
        AgreedStart.idle();
        Activity settings = AgreedStart.openNextStarted();
        GridView grid = (GridView) settings.findViewById(R.id.grid_view);
        assertEquals("three members, add and remove", 5, grid.getCount());
        int remove = grid.getCount() - 1;
        assertTrue(grid.performItemClick(grid.getAdapter().getView(remove, null, grid), remove, remove));
        AgreedStart.idle();

        // The group's member page lists the members; the user picks Carol and confirms.
        Activity picker = AgreedStart.openNextStarted();
        assertEquals(ModularMemberActivity.class, picker.getClass());
        RecyclerView members = (RecyclerView) picker.findViewById(R.id.rv_members);
        View[] carolRow = new View[1];
        AgreedStart.waitUntil(() -> {
            members.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            members.layout(0, 0, 1080, 1920);
            carolRow[0] = MessageMenuTest.find(members, "Carol");
            return carolRow[0] != null;
        });
        assertNotNull("the member page lists Carol", carolRow[0]);
        View tap = carolRow[0];
        while (!tap.isClickable()) {
            tap = (View) tap.getParent();
        }
        assertTrue(tap.performClick());
        AgreedStart.idle();
        TextView ok = (TextView) shadowOf(picker).getOptionsMenu().findItem(1).getActionView().findViewById(R.id.btn_ok);
        assertTrue(ok.performClick());
        AgreedStart.idle();

        final List<Long> kept = new ArrayList<>();
        AgreedStart.waitUntil(() -> {
            kept.clear();
            IMEngine.getIMService(ConversationService.class).listMembers(new Callback<List<Member>>() {
                public void onSuccess(List<Member> data) {
                    for (Member member : data) {
                        kept.add(member.user().openId());
                    }
                }
                public void onException(String code, String reason) { }
                public void onProgress(List<Member> data, int progress) { }
            }, team[0].conversationId(), 0, 100);
            AgreedStart.idle();
            return kept.size() == 2;
        });
        assertFalse("Carol is no member: " + kept, kept.contains(carol.accountId));
        AgreedStart.idle();
        assertEquals("two members, add and remove", 4, grid.getCount());
        String count = ((TextView) settings.findViewById(R.id.tv_conversation_mem_count)).getText().toString();
        assertTrue("the settings count two members: " + count, count.contains("2"));
    }
}
