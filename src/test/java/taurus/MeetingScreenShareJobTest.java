package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingListActivity;
import com.obravex.meeting.api.AMSDKMeetingStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Records;

/**
 * Issue 37: in a started meeting the user shares the screen from the in-meeting page: the tip is
 * confirmed, the system's screen capture granted, and the media engine shares the screen (the page
 * offers to stop); stopping (confirmed) ends the share.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MeetingScreenShareJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theScreenIsSharedAndTheShareStopped() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Application app = AgreedStart.signIn(records, alice);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        Activity list = AgreedStart.open(new Intent(app, VideoMeetingListActivity.class));
        assertTrue(list.findViewById(R.id.ly_audio_call_icon).performClick());
        Activity create = AgreedStart.openNextStarted();
        assertTrue(create.findViewById(R.id.av_btn_start_meeting).performClick());
        waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity session = AgreedStart.openNextStarted();
        TextView count = session.findViewById(R.id.meeting_session_count);
        waitAsAUser(() -> status() == AMSDKMeetingStatus.STATUS_JOINED
                && app.getString(R.string.meeting_session_count, 1).contentEquals(count.getText()));

        Button share = session.findViewById(R.id.meeting_session_share);
        assertTrue(share.performClick());
        AgreedStart.idle();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AgreedStart.texts(tip.getWindow().getDecorView()).contains(app.getString(R.string.av_screen_share_tip_content)));
        assertTrue(tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        AgreedStart.idle();
        // The system's screen capture dialog, granted.
        Intent capture = shadowOf(session).getNextStartedActivityForResult().intent;
        shadowOf(session).receiveResult(capture, Activity.RESULT_OK, new Intent());
        waitAsAUser(() -> sharing(session) && app.getString(R.string.meeting_session_stop_share).contentEquals(share.getText()));
        assertTrue(sharing(session));
        assertEquals(app.getString(R.string.meeting_session_stop_share), share.getText().toString());

        assertTrue(share.performClick());
        AgreedStart.idle();
        AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(stop.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        waitAsAUser(() -> !sharing(session) && app.getString(R.string.meeting_session_share).contentEquals(share.getText()));
        assertFalse(sharing(session));
    }

    /** Whether the meeting reports the screen shared (the share status the engine reports). */
    private static boolean sharing(Activity session) {
        return Boolean.TRUE.equals(ViewModelProviders.of((FragmentActivity) session).get(MeetingSessionViewModel.class)
                .getScreenSharingLive().getValue());
    }

    /** The meeting's status; null once the session has ended. */
    private static AMSDKMeetingStatus status() {
        return MeetingSessionManager.INSTANCE.getMeetingManager() == null ? null
                : MeetingSessionManager.INSTANCE.getMeetingManager().getStatus();
    }

    /** Runs the app until the condition holds, letting its clock run as a user's does. */
    private static void waitAsAUser(BooleanSupplier condition) throws InterruptedException {
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }
}
