package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.web.WebPages;
import com.obravex.meeting.api.AMSDKMeetingStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.Records;

/**
 * Issue 37: a page joins a meeting by the code the user typed (its pushWindow to the join action
 * url, which MeetingJoinInterceptor takes): a code the server doesn't hold shows the server's
 * error; the code of Alice's meeting makes Bob a member of it, and the in-meeting page joins it
 * over the signalling stand-in and counts him (Alice created it from another device, not joined).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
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

        AgreedStart.switchTo(bob);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        WebView page = WebPages.open("https://portal.example.com/meeting/join.html");
        String wrongCode = code.equals("100000000") ? "100000001" : "100000000";
        WebPages.call(page, "pushWindow", "{\"url\":\"taurus://taurusclient/action/avmeeting/join?meetingCode=" + wrongCode + "\"}", "1");
        MeetingInMeetingJobTest.waitAsAUser(() -> WebPages.answer(page, "1") != null);
        assertEquals("会议号不存在", ShadowToast.getTextOfLatestToast());

        WebPages.call(page, "pushWindow", "{\"url\":\"taurus://taurusclient/action/avmeeting/join?meetingCode=" + code + "\"}", "2");
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity session = AgreedStart.openNextStarted();
        MeetingInMeetingJobTest.waitAsAUser(() -> MeetingInMeetingJobTest.status() == AMSDKMeetingStatus.STATUS_JOINED);
        JSONObject bobMember = meeting.getJSONArray("members").getJSONObject(1);
        assertEquals(String.valueOf(bob.accountId), bobMember.getString("userId"));
        MeetingInMeetingJobTest.waitAsAUser(() -> "joined".equals(bobMember.getString("status")));
        assertEquals("joined", bobMember.getString("status"));
        TextView count = session.findViewById(R.id.meeting_session_count);
        assertEquals(session.getString(R.string.meeting_session_count, 1), count.getText().toString());
    }
}
