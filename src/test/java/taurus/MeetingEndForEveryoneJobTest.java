package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingListActivity;
import com.alibaba.taurus.web.WebPages;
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
 * Issue 37: the host of a started meeting leaves through the in-meeting page's leave button: the
 * sheet offers leave and end for everyone; ended (after the confirmation), the server holds the
 * meeting finished and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MeetingEndForEveryoneJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theHostEndsTheMeetingForEveryone() throws Exception {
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
        JSONObject meeting = records.list("calendar.meeting").get(0);

        assertTrue(session.findViewById(R.id.meeting_session_leave).performClick());
        AgreedStart.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        String texts = AgreedStart.texts(sheet.getWindow().getDecorView());
        assertTrue(texts, texts.contains(app.getString(R.string.meeting_master_leave)));
        WebPages.clickable(sheet.getWindow().getDecorView(), app.getString(R.string.meeting_master_finish)).performClick();
        AgreedStart.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AgreedStart.texts(confirm.getWindow().getDecorView()).contains(app.getString(R.string.meeting_finish_confirm_content)));
        Button end = ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.meeting_master_finish_title), end.getText().toString());
        end.performClick();
        waitAsAUser(() -> "finished".equals(meeting.getString("meetingStatus")) && session.isFinishing());
        assertEquals("finished", meeting.getString("meetingStatus"));
        assertTrue(session.isFinishing());
        assertFalse(MeetingSessionManager.INSTANCE.isInMeeting());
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
