/*
 * Ends a meeting for everyone with plain performClick calls, then opens the meeting list page and
 * checks that the ended meeting appears in its history. The row reads the title "Voice meeting"
 * and the status "Ended". A long press on the row removes it: the list switches to its empty view
 * and the server adds the host's userId to the meeting's hiddenFor array.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingListActivity;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.Records;

/**
 * A meeting the user started from the meeting list page and ended for everyone stays in
 * the page's history as ended; a long press takes it off the history (the server hides it for the
 * user) and the page shows its empty view.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MeetingHistoryJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void anEndedMeetingShowsInTheHistoryUntilItIsRemoved() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Activity session = MeetingInMeetingJobTest.startVoiceMeeting(records, alice);
        Application app = session.getApplication();
        JSONObject meeting = records.list("calendar.meeting").get(0);
        // performClick skips touch dispatch; AgreedStart.idle after each click lets the next
        // dialog show before getLatestDialog reads it.
        assertTrue(session.findViewById(R.id.meeting_session_leave).performClick());
        AgreedStart.idle();
        WebPages.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.meeting_master_finish)).performClick();
        AgreedStart.idle();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        MeetingInMeetingJobTest.waitAsAUser(() -> session.isFinishing());

        Activity list = AgreedStart.open(new Intent(app, VideoMeetingListActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The rows fill in only after the page has loaded its list, so the wait is on their text
        // rather than a fixed delay.
        MeetingInMeetingJobTest.waitAsAUser(() -> AgreedStart.texts(rows).contains("Voice meeting"));
        // The last child laid out is taken as the ended meeting's row; the title check below
        // confirms it is the right one.
        View row = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("Voice meeting", ((TextView) row.findViewById(R.id.meeting_item_title)).getText().toString());
        // The row reads its status as a word, not the server's "end".
        assertEquals("Ended", ((TextView) row.findViewById(R.id.meeting_item_desc)).getText().toString());

        assertTrue(row.performLongClick());
        TextView empty = list.findViewById(R.id.tv_empty);
        // Removal goes through the server first, so the empty view shows only after that answer
        // arrives; the recycler is then hidden.
        MeetingInMeetingJobTest.waitAsAUser(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());
        assertTrue(meeting.getJSONArray("hiddenFor").contains(meeting.getJSONObject("host").getString("userId")));
    }
}
