package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;
import com.alibaba.taurus.avmeeting.impl.ui.widget.AvToggleMenu;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;
import com.alibaba.taurus.web.WebPages;
import com.obravex.meeting.api.AMSDKMeetingStatus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.Records;

/**
 * A page joins a meeting by the code the user typed (its pushWindow to the join action
 * url, which MeetingJoinInterceptor takes): a code the server doesn't hold shows the server's
 * error; the code of Alice's meeting makes Bob a member of it, and the in-meeting page joins it
 * over the signalling stand-in and counts him and Alice (who created it and is in it from another
 * device); its participant list shows both names. On a phone's screen the list's tabs and
 * rows have a size and the names read light on the page's dark background.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingByCodeJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aMeetingIsJoinedByItsCodeFromAPageAndAWrongCodeIsRefused() throws Exception {
        Records records = new Records();
        Records.Organisation office = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", office);
        Records.Account bob = records.addAccount("bob", "Secret-123", "Bob", office);
        AgreedStart.signIn(records, alice);
        MeetingImBannerJobTest.createMeeting("Weekly", "voice");
        JSONObject meeting = records.list("calendar.meeting").get(0);
        String code = meeting.getString("meetingCode");
        // Alice's other device: her join, then the signalling host's member list as it asks for it.
        List<Object> answers = new ArrayList<>();
        TaurusSdk.getService(AVMeetingApi.class).joinMeeting(CreateMeetingSetting.createSetting(code), new SignCallback<CreateMeetingResp>() {
            public void onSuccess(CreateMeetingResp result) { answers.add(result); }
            public void onError(ApiError error) { answers.add(error); }
        });
        AgreedStart.waitUntil(() -> !answers.isEmpty());
        CreateMeetingResp aliceJoin = (CreateMeetingResp) answers.get(0);
        WebSocket device = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://" + aliceJoin.meetingDomain).build(),
                new WebSocketListener() {
                    public void onMessage(WebSocket socket, String text) { answers.add(text); }
                });
        device.send("{\"topic\":\"status\",\"messageType\":\"memberlist\",\"requestId\":\"1\",\"from\":{\"sessionId\":\"" + aliceJoin.memberUuid + "\"}}");
        AgreedStart.waitUntil(() -> answers.size() > 1);
        device.close(1000, null);
        // Carol was in the meeting and left; Dave was called and never answered.
        Records.Account carol = records.addAccount("carol", "Secret-123", "Carol", office);
        Records.Account dave = records.addAccount("dave", "Secret-123", "Dave", office);
        meeting.getJSONArray("members").add(new JSONObject().fluentPut("userId", String.valueOf(carol.accountId)).fluentPut("userName", "Carol").fluentPut("status", "left"));
        meeting.getJSONArray("invited").add(String.valueOf(dave.accountId));

        AgreedStart.switchTo(bob);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        WebView page = WebPages.open("https://portal.example.com/meeting/join.html");
        String wrongCode = code.equals("100000000") ? "100000001" : "100000000";
        WebPages.call(page, "pushWindow", "{\"url\":\"taurus://taurusclient/action/avmeeting/join?meetingCode=" + wrongCode + "\"}", "1");
        MeetingInMeetingJobTest.waitAsAUser(() -> WebPages.answer(page, "1") != null);
        assertEquals("No meeting with this code", ShadowToast.getTextOfLatestToast());

        WebPages.call(page, "pushWindow", "{\"url\":\"taurus://taurusclient/action/avmeeting/join?meetingCode=" + code + "\"}", "2");
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity session = AgreedStart.openNextStarted();
        MeetingInMeetingJobTest.waitAsAUser(() -> MeetingInMeetingJobTest.status() == AMSDKMeetingStatus.STATUS_JOINED);
        JSONObject bobMember = meeting.getJSONArray("members").getJSONObject(2);
        assertEquals(String.valueOf(bob.accountId), bobMember.getString("userId"));
        MeetingInMeetingJobTest.waitAsAUser(() -> "joined".equals(bobMember.getString("status")));
        assertEquals("joined", bobMember.getString("status"));
        TextView count = session.findViewById(R.id.meeting_session_count);
        MeetingInMeetingJobTest.waitAsAUser(() -> session.getString(R.string.meeting_session_count, 2).contentEquals(count.getText()));
        MeetingInMeetingJobTest.waitAsAUser(() -> joinedNames(session).matches("Alice.*\nBob.*\n"));
        assertEquals("Alice (host)\nBob (me)\n", joinedNames(session));
        // The tabs and the row a user taps for a member's actions have a size, and the
        // name reads light on the page's dark background.
        AgreedStart.idle();
        float dp = session.getResources().getDisplayMetrics().density;
        View tabs = session.findViewById(R.id.state_sliding_tab);
        assertTrue("tabs " + tabs.getHeight() + " px", tabs.isShown() && tabs.getHeight() >= 40 * dp);
        View row = joinedRow(session, 0).findViewById(R.id.participantItemVie);
        assertTrue("row " + row.getHeight() + " px", row.isShown() && row.getHeight() >= 40 * dp);
        int name = ((TextView) joinedRow(session, 0).findViewById(R.id.txtName)).getCurrentTextColor();
        assertTrue(Integer.toHexString(name), Color.luminance(name) > 0.5f);
        // The not-joined tab, tapped, shows Carol as left and Dave as not answered. A
        // drawn frame ends the tab strip's settling scroll, as on a phone (else it takes the tap).
        View strip = (View) tabs.getParent();
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
        MeetingInMeetingJobTest.tap(WebPages.clickable(tabs, session.getString(R.string.avmeeting_tab_title_not_joined)));
        assertEquals(1, ((ViewPager) session.findViewById(R.id.member_list_view_pager)).getCurrentItem());
        assertEquals("Carol " + session.getString(R.string.meeting_message_left) + "\nDave No answer\n", notJoined(session));
        // Bob mutes himself: his row's microphone shows it.
        AvToggleMenu bobMic = joinedRow(session, 1).findViewById(R.id.imgAudio);
        assertTrue(bobMic.isBtnEnable());
        assertTrue(session.findViewById(R.id.meeting_session_mic).performClick());
        MeetingInMeetingJobTest.waitAsAUser(() -> !((AvToggleMenu) joinedRow(session, 1).findViewById(R.id.imgAudio)).isBtnEnable());
        assertFalse(((AvToggleMenu) joinedRow(session, 1).findViewById(R.id.imgAudio)).isBtnEnable());
    }

    private static View joinedRow(Activity session, int index) {
        ViewGroup pager = session.findViewById(R.id.member_list_view_pager);
        for (int page = 0; page < pager.getChildCount(); page++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(page);
            if (list.getAdapter() instanceof ParticipantListAdapter2) {
                return list.getChildAt(index);
            }
        }
        return null;
    }

    /** The names and call states the participant list's not-joined tab shows, one a line. */
    public static String notJoined(Activity session) {
        ViewGroup pager = session.findViewById(R.id.member_list_view_pager);
        StringBuilder rows = new StringBuilder();
        for (int page = 0; page < pager.getChildCount(); page++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(page);
            for (int i = 0; list.getAdapter() instanceof ParticipantsNotJoinedAdapter && i < list.getChildCount(); i++) {
                rows.append(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText()).append(' ')
                        .append(((TextView) list.getChildAt(i).findViewById(R.id.call_state)).getText()).append('\n');
            }
        }
        return rows.toString();
    }

    /** The names the participant list's joined tab shows, one a line. */
    static String joinedNames(Activity session) {
        ViewGroup pager = session.findViewById(R.id.member_list_view_pager);
        StringBuilder names = new StringBuilder();
        for (int page = 0; page < pager.getChildCount(); page++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(page);
            for (int i = 0; list.getAdapter() instanceof ParticipantListAdapter2 && i < list.getChildCount(); i++) {
                names.append(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText()).append('\n');
            }
        }
        return names.toString();
    }
}
