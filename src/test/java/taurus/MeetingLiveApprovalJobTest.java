/*
 * Starts a voice meeting hosted by Alice with live viewing switched on, then stores two viewing
 * requests straight into the server's records and answers them through the More sheet's approval
 * list. The request helper returns the very JSONObject the server keeps, so the test can later
 * watch that object for the answer the app posts instead of querying again. The on-screen answers
 * are checked right after the taps, and only then does the test wait for both server records to
 * gain applyRes.
 */
package taurus;

import static com.alibaba.taurus.activity.Tappable.check;
import static com.alibaba.taurus.activity.Tappable.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.Records;

/**
 * The More sheet's "Live viewing requests" lists the requests to watch the meeting's live
 * that the server keeps; the host allows one and declines the other by finger, each row then shows
 * its answer, and the server keeps both answers as the app sends them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingLiveApprovalJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theHostAllowsOneViewerAndDeclinesTheOther() throws Exception {
        Records records = new Records();
        Records.Organisation office = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", office);
        // Stored before startVoiceMeeting, so the setting is already in the records when the
        // meeting the app opens is created.
        records.setting("meeting.config.enableMeetingToLive", "true");
        Activity session = MeetingInMeetingJobTest.startVoiceMeeting(records, alice);
        String code = records.list("calendar.meeting").get(0).getString("meetingCode");
        // Bob and Carol never join the meeting; they exist only as request records, and the
        // returned objects are those records themselves.
        JSONObject bob = request(records, code, records.addAccount("bob", "Secret-123", "Bob", office));
        JSONObject carol = request(records, code, records.addAccount("carol", "Secret-123", "Carol", office));

        tap(session.findViewById(R.id.meeting_session_more));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // check returns the view it verified, so the tap lands on the sheet entry just matched
        // against its label string.
        tap(check("Live viewing requests", sheet.findViewById(R.id.live_approve), session.getString(R.string.avmeeting_operate_live_approve)));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.approve_list);
        // The rows arrive asynchronously, so the count of 2 shows both requests have loaded; Bob
        // comes first and Carol second, in the order the requests were added.
        MeetingInMeetingJobTest.waitAsAUser(() -> list.getChildCount() == 2);
        View bobRow = list.getChildAt(0), carolRow = list.getChildAt(1);
        assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Carol", ((TextView) carolRow.findViewById(R.id.txtName)).getText().toString());
        float dp = session.getResources().getDisplayMetrics().density;
        for (View row : new View[] {bobRow, carolRow}) {
            for (int[] button : new int[][] {{R.id.approve_agree, R.string.av_apply_deal_agree}, {R.id.approve_reject, R.string.av_apply_deal_reject}}) {
                View control = check("a row's button", row.findViewById(button[0]), session.getString(button[1]));
                // At xxhdpi the density is 3, so the 48 dp floor is 144 px for each allow and
                // decline button.
                assertTrue(control.getHeight() + " px", control.getHeight() >= 48 * dp);
            }
        }
        tap(bobRow.findViewById(R.id.approve_agree));
        tap(carolRow.findViewById(R.id.approve_reject));
        // The answer labels are asserted at once, before any server reply is awaited.
        check("Bob's answer", bobRow.findViewById(R.id.call_state), session.getString(R.string.avmeeting_live_approve_agree));
        check("Carol's answer", carolRow.findViewById(R.id.call_state), session.getString(R.string.avmeeting_live_approve_reject));
        // The server writes applyRes into the same objects request returned, so the presence of
        // that key marks each answer's arrival.
        MeetingInMeetingJobTest.waitAsAUser(() -> bob.containsKey("applyRes") && carol.containsKey("applyRes"));
        // Kept as the app sends them (its adapter: "N" for allow, "Y" for decline).
        assertEquals("N", bob.getString("applyRes"));
        assertEquals("Y", carol.getString("applyRes"));
    }

    /** A request to watch the meeting's live, kept by the server until the host answers it. */
    static JSONObject request(Records records, String meetingCode, Records.Account viewer) {
        JSONObject request = new JSONObject();
        request.put("meetingCode", meetingCode);
        request.put("userId", String.valueOf(viewer.accountId));
        request.put("userName", viewer.staff.name);
        // The userId is stored as the account id's string form, and records.add hands back the
        // stored object for the caller to watch.
        return records.add("calendar.liveApply", request);
    }
}
