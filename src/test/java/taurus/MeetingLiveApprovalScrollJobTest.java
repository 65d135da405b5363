/*
 * Fills the live-approval list with twenty viewing requests, has the host allow the first by
 * finger, then scrolls to the end. Scrolling makes the list rebind row views to other requests,
 * and every row then on screen must still show its buttons and hide the answer field. This
 * confirms that the first row's answered state stays with that row.
 */
package taurus;

import static com.alibaba.taurus.activity.Tappable.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
 * After the host answers one live viewing request, the rows scrolled into view are
 * other viewers' requests and still offer both buttons, with no answer shown.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingLiveApprovalScrollJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aRowScrolledIntoViewStillOffersItsButtonsAfterTheHostAnsweredAnother() throws Exception {
        Records records = new Records();
        Records.Organisation office = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", office);
        records.setting("meeting.config.enableMeetingToLive", "true");
        Activity session = MeetingInMeetingJobTest.startVoiceMeeting(records, alice);
        String code = records.list("calendar.meeting").get(0).getString("meetingCode");
        // Twenty viewers, named "Viewer 1" to "Viewer 20", give enough rows that a scroll to the
        // end must end on "Viewer 20".
        for (int i = 1; i <= 20; i++) {
            MeetingLiveApprovalJobTest.request(records, code, records.addAccount("viewer" + i, "Secret-123", "Viewer " + i, office));
        }

        tap(session.findViewById(R.id.meeting_session_more));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(sheet.findViewById(R.id.live_approve));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.approve_list);
        // Only one loaded row is needed here, because the first row is the one answered.
        MeetingInMeetingJobTest.waitAsAUser(() -> list.getChildCount() > 0);
        tap(list.getChildAt(0).findViewById(R.id.approve_agree));
        // Three list heights goes past the end; RecyclerView stops at its last item, so the final
        // request is in view.
        list.scrollBy(0, list.getHeight() * 3);
        // Runs the pending layout and binding so the scrolled-in rows hold their new requests
        // before they are read.
        AgreedStart.idle();
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Viewer 20", ((TextView) last.findViewById(R.id.txtName)).getText().toString());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.txtName)).getText().toString();
            assertTrue(name + "'s buttons are shown", row.findViewById(R.id.approve_agree).isShown());
            // The answer field must be GONE rather than just invisible, the state a row has before
            // any answer.
            assertEquals(name + "'s answer", View.GONE, row.findViewById(R.id.call_state).getVisibility());
        }
    }
}
