package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taurus.MeetingInMeetingJobTest.waitAsAUser;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingConfirmActivity;
import com.alibaba.taurus.contactselect.GroupMemberSelectActivity;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.Notices;
import server.Records;
import taurus.MeetingByCodeJobTest;
import taurus.MeetingInMeetingJobTest;
import taurus.MeetingSessionManager;
import taurus.R;

/**
 * Alice starts a meeting from her group chat's "+" panel (Video meeting, the
 * sheet's Video meeting, Start meeting): the meeting page opens the group's member picker; Bob
 * and Carol picked and confirmed, the server holds both invited and rung, her page's Not joined
 * tab lists both calling, and Bob's ring page shows the meeting and Alice.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingFromGroupJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aMeetingStartedInAGroupRingsItsMembers() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        Application app = AgreedStart.signIn(records, alice);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        GroupManagementTest.createTeam(bob.accountId, carol.accountId);
        ChatMsgActivity chat = MessageMenuTest.openFromTheConversationTab();
        PlusPanelTest.tapInPanel(chat, R.string.dt_conference_start_btntitle_videoconf);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MeetingInMeetingJobTest.tap(WebPages.clickable(sheet, app.getString(R.string.meeting_new_item_video)));
        Activity create = AgreedStart.openNextStarted();
        // Start once the page holds the meeting it prepared as it opened.
        waitAsAUser(() -> records.list("calendar.meeting").size() == 1 && MeetingSessionManager.INSTANCE.getJoinConfig() != null
                && records.list("calendar.meeting").get(0).getString("meetingCode").equals(MeetingSessionManager.INSTANCE.getJoinConfig().getMeetingCode()));
        MeetingInMeetingJobTest.tap(create.findViewById(R.id.av_btn_start_meeting));
        waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity session = AgreedStart.openNextStarted();

        // The meeting page opens the group's member picker.
        waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertTrue("the group's picker opens: " + next, next != null && next.getComponent() != null
                && GroupMemberSelectActivity.class.getName().equals(next.getComponent().getClassName()));
        Activity picker = AgreedStart.openNextStarted();
        // Bob and Carol picked by finger, and confirmed.
        for (String name : new String[] {"Bob", "Carol"}) {
            waitAsAUser(() -> MessageMenuTest.find(picker.getWindow().getDecorView(), name) != null);
            View row = MessageMenuTest.find(picker.getWindow().getDecorView(), name);
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            MeetingInMeetingJobTest.tap(row);
        }
        MeetingInMeetingJobTest.tap(picker.findViewById(R.id.contact_select_confirm_btn));
        JSONObject meeting = records.list("calendar.meeting").get(0);
        // The server rings the invited after it lists them.
        waitAsAUser(() -> meeting.getJSONArray("invited").size() == 2
                && !Notices.of(String.valueOf(bob.accountId)).isEmpty() && !Notices.of(String.valueOf(carol.accountId)).isEmpty());
        assertEquals("[\"" + bob.accountId + "\",\"" + carol.accountId + "\"]", meeting.getJSONArray("invited").toJSONString());
        for (Records.Account invitee : new Records.Account[] {bob, carol}) {
            assertEquals(1, Notices.of(String.valueOf(invitee.accountId)).size());
        }
        // Alice's Not joined tab lists both calling.
        View tabs = session.findViewById(R.id.state_sliding_tab);
        View strip = (View) tabs.getParent();
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
        MeetingInMeetingJobTest.tap(WebPages.clickable(tabs, app.getString(R.string.avmeeting_tab_title_not_joined)));
        String calling = app.getString(R.string.avmeeting_tip_callling);
        waitAsAUser(() -> ("Bob " + calling + "\nCarol " + calling + "\n").equals(MeetingByCodeJobTest.notJoined(session)));
        assertEquals("Bob " + calling + "\nCarol " + calling + "\n", MeetingByCodeJobTest.notJoined(session));

        // Alice leaves (this phone, Bob's next, rings no meeting it is in); the meeting goes on.
        // She leaves once the page knows her as the host, as the sheet's host's leave asks.
        MeetingInMeetingJobTest.waitUntilHost(session);
        MeetingInMeetingJobTest.tap(session.findViewById(R.id.meeting_session_leave));
        MeetingInMeetingJobTest.tap(WebPages.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.meeting_master_leave)));
        MeetingInMeetingJobTest.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitAsAUser(() -> session.isFinishing() && !MeetingSessionManager.INSTANCE.isInMeeting());
        AgreedStart.closeFinished();
        // Bob, signed in, is rung: his ring page shows the meeting and Alice.
        AgreedStart.switchTo(bob);
        waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        next = shadowOf(app).peekNextStartedActivity();
        assertTrue("Bob's ring page: " + next, next != null && VideoMeetingConfirmActivity.class.getName().equals(next.getComponent().getClassName()));
        Activity ring = AgreedStart.openNextStarted();
        String texts = AgreedStart.texts(ring.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Alice\n") && texts.contains(meeting.getString("meetingName") + "\n"));
    }
}
