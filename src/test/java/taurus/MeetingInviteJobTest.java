package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.ContactsRoutes;
import server.Notices;
import server.Records;

/**
 * Alice, in her meeting, invites Bob and Carol (the page's Invite, the member
 * picker): the toast tells her, the server holds both invited and ringing (each a notice of the
 * meeting), and the participant list's not-joined tab shows both calling, and not Alice, who
 * stays in the meeting. Carol declining and Bob's ring running out, both rows read "No answer",
 * and a finger on Bob's call again rings him anew.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingInviteJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void membersInvitedFromTheMeetingAreCalling() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        for (Records.Account account : new Records.Account[] {alice, bob, carol}) {
            ContactsRoutes.placeIn(records, account.staff, "Office");
        }
        Activity session = MeetingInMeetingJobTest.startVoiceMeeting(records, alice);
        Application app = session.getApplication();
        MeetingInMeetingJobTest.tap(session.findViewById(R.id.meeting_session_invite));
        Activity organisation = TodoAgentApplyJobTest.pickFromMyOrganisation(app, "Bob", "Carol");
        MeetingInMeetingJobTest.tap(organisation.findViewById(R.id.contact_select_confirm_btn));
        MeetingInMeetingJobTest.waitAsAUser(() -> app.getString(R.string.meeting_invite_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject meeting = records.list("calendar.meeting").get(0);
        assertEquals("[\"" + bob.accountId + "\",\"" + carol.accountId + "\"]", meeting.getJSONArray("invited").toJSONString());
        assertEquals("joined", meeting.getJSONArray("members").getJSONObject(0).getString("status"));
        // Each invitee's ring: the meeting's notice, Alice inviting.
        for (Records.Account invitee : new Records.Account[] {bob, carol}) {
            JSONObject notice = Notices.of(String.valueOf(invitee.accountId)).get(0).getJSONObject("model");
            assertEquals("video", notice.getString("bizChannel"));
            assertEquals("Alice", JSON.parseObject(notice.getString("payload")).getString("inviteName"));
        }
        // The not-joined tab, tapped (a drawn frame ends the tab strip's settling scroll first).
        View tabs = session.findViewById(R.id.state_sliding_tab);
        View strip = (View) tabs.getParent();
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
        MeetingInMeetingJobTest.tap(WebPages.clickable(tabs, app.getString(R.string.avmeeting_tab_title_not_joined)));
        MeetingInMeetingJobTest.waitAsAUser(() -> MeetingByCodeJobTest.notJoined(session).contains("Carol"));
        String calling = app.getString(R.string.avmeeting_tip_callling);
        assertEquals("Bob " + calling + "\nCarol " + calling + "\n", MeetingByCodeJobTest.notJoined(session));

        // The app's clock runs as a user waits, half the ring, the rows still calling; Carol
        // declines and Bob's ring ends (the server's clock is the machine's, not the app's, so its
        // 60 s are ended in its records), and as the app's call time runs out both rows read "No
        // answer", each with the call-again control.
        long rung = SystemClock.uptimeMillis();
        MeetingInMeetingJobTest.waitAsAUser(() -> SystemClock.uptimeMillis() - rung > 30_000);
        assertEquals("Bob " + calling + "\nCarol " + calling + "\n", MeetingByCodeJobTest.notJoined(session));
        // Carol, on her phone, declines (her row read no word); Bob's ring ends.
        Records.Session carolsPhone = records.signIn(carol, 7200);
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8080/gov/meeting/refuseMeeting?access_token="
                + carolsPhone.accessToken + "&meetingCode=" + meeting.getString("meetingCode")).post(RequestBody.create(null, new byte[0])).build()).execute().close();
        synchronized (meeting) {
            meeting.getJSONObject("ringing").put(String.valueOf(bob.accountId), System.currentTimeMillis());
        }
        // (the server lists those who answered, her decline, before those still rung)
        String noAnswer = app.getString(R.string.meeting_message_not_accept);
        MeetingInMeetingJobTest.waitAsAUser(() -> ("Carol " + noAnswer + "\nBob " + noAnswer + "\n").equals(MeetingByCodeJobTest.notJoined(session)));
        assertEquals("Carol " + noAnswer + "\nBob " + noAnswer + "\n", MeetingByCodeJobTest.notJoined(session));
        View again = notJoinedRow(session, "Bob").findViewById(R.id.call_to_invite);
        assertTrue(again.isShown() && again.isEnabled());
        // A finger on Bob's call again rings him anew: a new ring time and notice, and his row
        // reads "Calling" again.
        MeetingInMeetingJobTest.tap(again);
        MeetingInMeetingJobTest.waitAsAUser(() -> Notices.of(String.valueOf(bob.accountId)).size() == 2
                && ("Carol " + noAnswer + "\nBob " + calling + "\n").equals(MeetingByCodeJobTest.notJoined(session)));
        assertEquals("Carol " + noAnswer + "\nBob " + calling + "\n", MeetingByCodeJobTest.notJoined(session));
        assertEquals(2, Notices.of(String.valueOf(bob.accountId)).size());
        assertTrue(meeting.getJSONObject("ringing").getLongValue(String.valueOf(bob.accountId)) > System.currentTimeMillis() + 50_000);
        // Carol, who declined, is not rung again (her decline took her ring down on her other devices).
        assertEquals(1, Notices.of(String.valueOf(carol.accountId)).stream()
                .filter(notice -> "video".equals(notice.getJSONObject("model").getString("bizChannel"))).count());
    }

    /** The not-joined tab's row of the named member. */
    private static View notJoinedRow(Activity session, String name) {
        ViewGroup pager = session.findViewById(R.id.member_list_view_pager);
        for (int page = 0; page < pager.getChildCount(); page++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(page);
            for (int i = 0; list.getAdapter() instanceof ParticipantsNotJoinedAdapter && i < list.getChildCount(); i++) {
                if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row of " + name);
    }
}
