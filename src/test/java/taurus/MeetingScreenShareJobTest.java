package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel;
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
 * In a started meeting the user shares the screen from the in-meeting page: the tip is
 * confirmed, the system's screen capture granted, and the media engine shares the screen (the page
 * offers to stop); stopping (confirmed) ends the share. The button's label, to share or
 * to stop, reads on one or two lines.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingScreenShareJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theScreenIsSharedAndTheShareStopped() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Activity session = MeetingInMeetingJobTest.startVoiceMeeting(records, alice);
        Application app = session.getApplication();

        Button share = session.findViewById(R.id.meeting_session_share);
        // The label reads on one or two lines, not a few letters a line.
        assertTrue(share.getLineCount() + " lines", share.getLineCount() <= 2);
        MeetingInMeetingJobTest.tap(share);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // The tip reads on its box.
        MeetingInMeetingJobTest.assertReadable(tip, app.getString(R.string.av_screen_share_tip_title), app.getString(R.string.av_screen_share_tip_content),
                app.getString(R.string.meeting_common_cancel), app.getString(R.string.meeting_common_sure));
        MeetingInMeetingJobTest.tap(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        // The system's screen capture dialog, granted.
        Intent capture = shadowOf(session).getNextStartedActivityForResult().intent;
        shadowOf(session).receiveResult(capture, Activity.RESULT_OK, new Intent());
        MeetingInMeetingJobTest.waitAsAUser(() -> sharing(session) && app.getString(R.string.meeting_session_stop_share).contentEquals(share.getText()));
        assertTrue(sharing(session));
        assertEquals(app.getString(R.string.meeting_session_stop_share), share.getText().toString());
        AgreedStart.idle();
        assertTrue(share.getLineCount() + " lines", share.getLineCount() <= 2);

        MeetingInMeetingJobTest.tap(share);
        MeetingInMeetingJobTest.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        MeetingInMeetingJobTest.waitAsAUser(() -> !sharing(session) && app.getString(R.string.meeting_session_share).contentEquals(share.getText()));
        assertFalse(sharing(session));
    }

    /** Whether the meeting reports the screen shared (the share status the engine reports). */
    private static boolean sharing(Activity session) {
        return Boolean.TRUE.equals(ViewModelProviders.of((FragmentActivity) session).get(MeetingSessionViewModel.class)
                .getScreenSharingLive().getValue());
    }
}
