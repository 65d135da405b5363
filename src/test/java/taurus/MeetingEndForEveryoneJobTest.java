/*
 * Drives the host of a started voice meeting through ending it for everyone, checking the server's
 * meeting record at each step. The leave button opens a sheet offering leave and finish; finish
 * opens a confirmation whose Cancel leaves the record "ongoing", so the test goes back through the
 * sheet and confirms. Only after the positive button does the record turn "finished", the page
 * finish and the session manager report no meeting.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;

import server.Records;

/**
 * The host of a started meeting leaves through the in-meeting page's leave button: the
 * sheet offers leave and end for everyone; ended (after the confirmation), the server holds the
 * meeting finished and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingEndForEveryoneJobTest {

    @After
    public void tearDown() {
        // Runs after each test, so a later test in the same process does not meet this one's
        // server.
        AgreedStart.stopServer();
    }

    @Test
    public void theHostEndsTheMeetingForEveryone() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Activity session = MeetingInMeetingJobTest.startVoiceMeeting(records, alice);
        Application app = session.getApplication();
        // startVoiceMeeting has already asserted that exactly one meeting record exists; this
        // object is read again below as its status changes.
        JSONObject meeting = records.list("calendar.meeting").get(0);

        MeetingInMeetingJobTest.tap(session.findViewById(R.id.meeting_session_leave));
        // getLatestDialog returns the most recently shown dialog, so it is read only after the tap
        // has let the main looper run.
        Dialog sheet = ShadowDialog.getLatestDialog();
        String texts = AgreedStart.texts(sheet.getWindow().getDecorView());
        assertTrue(texts, texts.contains(app.getString(R.string.meeting_master_leave)));
        MeetingInMeetingJobTest.tap(WebPages.clickable(sheet.getWindow().getDecorView(), app.getString(R.string.meeting_master_finish)));
        // The confirmation reads on its box, its button "End meeting"; Cancel keeps the meeting on.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        MeetingInMeetingJobTest.assertReadable(confirm, "End meeting", app.getString(R.string.meeting_finish_confirm_content),
                app.getString(R.string.meeting_common_cancel), "End meeting");
        MeetingInMeetingJobTest.tap(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(confirm.isShowing());
        // Cancel must change nothing on the server: the status is still the "ongoing" that
        // startVoiceMeeting checked.
        assertEquals("ongoing", meeting.getString("meetingStatus"));
        MeetingInMeetingJobTest.tap(session.findViewById(R.id.meeting_session_leave));
        MeetingInMeetingJobTest.tap(WebPages.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.meeting_master_finish)));
        MeetingInMeetingJobTest.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Server status and page finishing can arrive in either order, so the wait needs both.
        MeetingInMeetingJobTest.waitAsAUser(() -> "finished".equals(meeting.getString("meetingStatus")) && session.isFinishing());
        assertEquals("finished", meeting.getString("meetingStatus"));
        assertTrue(session.isFinishing());
        // The session manager itself must have let go of the meeting, not only the page.
        assertFalse(MeetingSessionManager.INSTANCE.isInMeeting());
    }
}
