package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.groupmanager.ModularGroupAdminActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Records;
import taurus.R;

/**
 * The chat: the owner of a group, from its settings' group management (opened from the
 * chat's title bar), makes a member an admin and transfers the ownership to another; each picked
 * on the group's member page. On a phone's screen each of these controls is shown with its
 * words and a size, and a finger's tap at its centre does the job.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupManagementTest {

    private Application app;
    private Records.Account bob;
    private Records.Account carol;
    private Conversation team;

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theOwnerMakesBobAnAdminThenTransfersTheGroupToCarol() throws Exception {
        Activity management = openGroupManagement();

        // The admins' page; its footer adds an admin, picked on the member page.
        tap(management, management.findViewById(R.id.rl_group_admin), management.getString(R.string.dt_im_conversation_setting_admin_title));
        Activity admins = openNextPage();
        assertEquals(ModularGroupAdminActivity.class, admins.getClass());
        ListView list = (ListView) admins.findViewById(R.id.lv_admin);
        String add = admins.getString(R.string.dt_im_conversation_setting_admin_add_action_title);
        tap(admins, MessageMenuTest.find(list, add), add);
        pickAndConfirm(openNextPage(), "Bob");
        AgreedStart.waitUntil(() -> !team.getAdmins().isEmpty());
        assertEquals("the IM engine keeps Bob as an admin", Collections.singletonList(String.valueOf(bob.accountId)), team.getAdmins());
        assertTrue("the admins' page lists Bob", AgreedStart.texts(list).contains("Bob"));
        admins.finish();

        // The transfer row; Carol picked on the member page becomes the owner.
        tap(management, management.findViewById(R.id.conversation_setting_transmit), management.getString(R.string.conversation_transmit));
        pickAndConfirm(openNextPage(), "Carol");
        AgreedStart.waitUntil(() -> team.getOwnerId() == carol.accountId);
        assertEquals("the IM engine keeps Carol as the owner", carol.accountId, team.getOwnerId());
        assertEquals(management.getString(R.string.conversation_transmit_success), ShadowToast.getTextOfLatestToast());
        assertTrue("the management page closes for the former owner", management.isFinishing());
    }

    /** Alice's group with Bob and Carol; its chat from its row, the title bar's settings, then group management. */
    private Activity openGroupManagement() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        app = AgreedStart.signIn(records, alice);
        team = createTeam(bob.accountId, carol.accountId);
        Activity settings = openSettingsFromItsChat();
        View row = MessageMenuTest.find(settings.getWindow().getDecorView(),
                settings.getString(R.string.dt_conversation_manager_setting_title));
        assertNotNull("the settings offer group management", row);
        assertTrue(((View) row.getParent()).performClick());
        AgreedStart.idle();
        Activity management = AgreedStart.openNextStarted();
        assertEquals(ModularConversationOwnerManagerActivity.class, management.getClass());
        return management;
    }

    /**
     * A finger's tap at the centre of the control, sent through the window, after the page is
     * scrolled to it as a user would: the control is shown, has a size and reads its words.
     */
    static void tap(Activity page, View control, String words) {
        assertNotNull("the page shows " + words, control);
        int top = 0;
        for (View up = control; up.getParent() instanceof View; up = (View) up.getParent()) {
            top += up.getTop();
            if (up.getParent() instanceof ScrollView) {
                ((ScrollView) up.getParent()).scrollTo(0, top);
            }
        }
        AgreedStart.idle();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        View decor = page.getWindow().getDecorView();
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        assertTrue(words + " is " + control.getWidth() + "x" + control.getHeight() + " px at " + at[0] + "," + at[1],
                control.isShown() && control.getWidth() > 0 && control.getHeight() > 0 && x < decor.getWidth() && y < decor.getHeight());
        assertTrue(words + " reads its words", AgreedStart.texts(control).contains(words));
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AgreedStart.idle();
    }

    /** The signed-in user's group "Team" with these members, kept by the IM engine. */
    static Conversation createTeam(Long... memberIds) {
        final Conversation[] made = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { made[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, memberIds);
        AgreedStart.idle();
        return made[0];
    }

    /** The uids of the group's members, as the IM engine keeps them. */
    static List<Long> membersOf(Conversation group) {
        final List<Long> members = new ArrayList<>();
        IMEngine.getIMService(ConversationService.class).listMembers(new Callback<List<Member>>() {
            public void onSuccess(List<Member> data) {
                for (Member member : data) {
                    members.add(member.user().openId());
                }
            }
            public void onException(String code, String reason) { }
            public void onProgress(List<Member> data, int progress) { }
        }, group.conversationId(), 0, 100);
        AgreedStart.idle();
        return members;
    }

    /** The group's chat, from its row on the conversation tab; its title bar's settings. */
    static Activity openSettingsFromItsChat() throws Exception {
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        return MessageMenuTest.openSettings(page);
    }

    /** The page the app asked for by its address, as the system resolves it. */
    private Activity openNextPage() throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the app asked for a page", next);
        assertNotNull("a page answers " + next.getData(), app.getPackageManager().resolveActivity(next, 0));
        next.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(next, 0).activityInfo.name));
        return AgreedStart.open(next);
    }

    /** On the group's member page, the member of that name is tapped and the pick confirmed. */
    static void pickAndConfirm(Activity picker, String name) throws Exception {
        RecyclerView members = (RecyclerView) picker.findViewById(R.id.rv_members);
        View[] row = new View[1];
        AgreedStart.waitUntil(() -> {
            members.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            members.layout(0, 0, 1080, 1920);
            row[0] = MessageMenuTest.find(members, name);
            return row[0] != null;
        });
        View tap = row[0];
        while (!tap.isClickable()) {
            tap = (View) tap.getParent();
        }
        assertTrue(tap.performClick());
        AgreedStart.idle();
        TextView ok = (TextView) shadowOf(picker).getOptionsMenu().findItem(1).getActionView().findViewById(R.id.btn_ok);
        assertTrue(ok.performClick());
        AgreedStart.idle();
    }
}
