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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingListActivity;
import com.alibaba.taurus.web.WebPages;
import com.obravex.meeting.api.AMSDKMeetingStatus;
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Records;

/**
 * From the meeting list page the user starts a voice meeting; the in-meeting page joins
 * it over the signalling host's stand-in and the media engine's, shows the one participant, and
 * its buttons mute and unmute the microphone and turn the camera on and off (the host keeps each
 * state); Leave (the leave sheet's, confirmed) closes the page and the server counts the member
 * as gone.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingInMeetingJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aStartedMeetingIsJoinedAndItsMicrophoneCameraAndLeaveWork() throws Exception {
        Records records = new Records();
        // The phone's cameras: the front one (0) and the back one (1).
        Camera.CameraInfo front = new Camera.CameraInfo(), back = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Activity session = startVoiceMeeting(records, alice);
        Application app = session.getApplication();
        assertEquals(AMSDKMeetingStatus.STATUS_JOINED, status());
        JSONObject me = records.list("calendar.meeting").get(0).getJSONArray("members").getJSONObject(0);
        assertEquals("joined", me.getString("status"));

        Button mic = session.findViewById(R.id.meeting_session_mic);
        assertTrue(mic.performClick());
        waitAsAUser(() -> me.getBooleanValue("audioMuted") && app.getString(R.string.meeting_session_unmute).contentEquals(mic.getText()));
        assertTrue(mic.performClick());
        waitAsAUser(() -> !me.getBooleanValue("audioMuted") && app.getString(R.string.meeting_session_mute).contentEquals(mic.getText()));
        assertFalse(me.getBooleanValue("audioMuted"));

        // A voice meeting starts with the camera off: the first tap turns it on, the next off.
        assertTrue(me.getBooleanValue("videoMuted"));
        Button camera = session.findViewById(R.id.meeting_session_camera);
        assertTrue(camera.performClick());
        waitAsAUser(() -> !me.getBooleanValue("videoMuted"));
        assertEquals(app.getString(R.string.meeting_session_camera_off), camera.getText().toString());
        // Speaker and Switch camera, worded and 48dp, by finger: the media engine keeps
        // the audio output and the camera in use (front 0, back 1), each changed twice.
        AMSDKMeetingManagerImpl engine = (AMSDKMeetingManagerImpl) MeetingSessionManager.INSTANCE.getMeetingManager();
        View speaker = assertControl(session, app.getString(R.string.meeting_session_speakerphone));
        View switchCamera = assertControl(session, app.getString(R.string.meeting_session_switch_camera));
        boolean loud = engine.getDeviceManager().isSpeakerEnabled();
        for (boolean on : new boolean[] {!loud, loud}) {
            tap(speaker);
            waitAsAUser(() -> engine.getDeviceManager().isSpeakerEnabled() == on);
        }
        assertEquals(0, engine.getCurrentInputCameraIndex());
        for (int index : new int[] {1, 0}) {
            tap(switchCamera);
            waitAsAUser(() -> engine.getCurrentInputCameraIndex() == index);
        }
        assertTrue(camera.performClick());
        waitAsAUser(() -> me.getBooleanValue("videoMuted") && app.getString(R.string.meeting_session_camera_on).contentEquals(camera.getText()));
        assertTrue(me.getBooleanValue("videoMuted"));

        // Leave: the sheet's leave (the host's), confirmed.
        assertTrue(session.findViewById(R.id.meeting_session_leave).performClick());
        AgreedStart.idle();
        WebPages.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.meeting_master_leave)).performClick();
        AgreedStart.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertReadable(confirm, app.getString(R.string.meeting_master_leave_confirm_title), app.getString(R.string.meeting_leave_confirm_content),
                app.getString(R.string.meeting_common_cancel), app.getString(R.string.meeting_master_leave_confirm));
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitAsAUser(() -> "left".equals(me.getString("status")));
        assertTrue(session.isFinishing());
        assertFalse(MeetingSessionManager.INSTANCE.isInMeeting());
    }

    /**
     * Signed in as the account, a voice meeting started from the meeting list page: the in-meeting
     * page, once joined with its one participant, known there as its host.
     */
    static Activity startVoiceMeeting(Records records, Records.Account account) throws Exception {
        Application app = AgreedStart.signIn(records, account);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity list = AgreedStart.open(new Intent(app, VideoMeetingListActivity.class));
        MeetingListPageTest.assertShownWithWord(list.findViewById(R.id.ly_audio_call_icon), app.getString(R.string.avmeeting_title_voice_meeting));
        tap(list.findViewById(R.id.ly_audio_call_icon));
        Activity create = AgreedStart.openNextStarted();
        // The page prepares the meeting as it opens (/gov/meeting/prepare): the server
        // holds it, the account's, on no list yet; Start starts that meeting.
        waitAsAUser(() -> records.list("calendar.meeting").size() == 1);
        JSONObject meeting = records.list("calendar.meeting").get(0);
        assertEquals("prepared", meeting.getString("meetingStatus"));
        // The server keeps it before its answer reaches the page; Start once the page holds it (a
        // Start before that creates a meeting of its own, as the page is written to).
        waitAsAUser(() -> MeetingSessionManager.INSTANCE.getJoinConfig() != null
                && meeting.getString("meetingCode").equals(MeetingSessionManager.INSTANCE.getJoinConfig().getMeetingCode()));
        tap(create.findViewById(R.id.av_btn_start_meeting));
        waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity session = AgreedStart.openNextStarted();
        TextView count = session.findViewById(R.id.meeting_session_count);
        waitAsAUser(() -> status() == AMSDKMeetingStatus.STATUS_JOINED
                && app.getString(R.string.meeting_session_count, 1).contentEquals(count.getText()));
        // The host's part reaches the page after the join (a slower machine once tapped Leave before).
        waitUntilHost(session);
        assertEquals(1, records.list("calendar.meeting").size());
        assertEquals("ongoing", meeting.getString("meetingStatus"));
        assertEquals(meeting.getString("meetingCode"), MeetingSessionManager.INSTANCE.getJoinConfig().getMeetingCode());
        String title = app.getString(R.string.avmeeting_title_voice_meeting);
        assertEquals(title, meeting.getString("meetingName"));
        assertEquals(title, ((TextView) session.findViewById(R.id.meeting_session_title)).getText().toString());
        return session;
    }

    /** The page's control with the word, shown and at least 48dp each way. */
    static View assertControl(Activity page, String word) {
        View control = WebPages.clickable(page.getWindow().getDecorView(), word);
        float dp = page.getResources().getDisplayMetrics().density;
        assertTrue(word + " " + (control == null ? "missing" : control.getWidth() + "x" + control.getHeight() + " px"),
                control != null && control.isShown() && control.getWidth() >= 48 * dp && control.getHeight() >= 48 * dp);
        return control;
    }

    /** A finger's tap at the view's centre, given to its window as a user's touch is. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AgreedStart.idle();
    }

    /**
     * A confirm dialog as a user reads it: its title, message and buttons (negative,
     * positive) read these words, each in a colour that stands out from the opaque box behind it
     * (3:1 at least; the fault's were black on translucent black).
     */
    static void assertReadable(AlertDialog dialog, String title, String message, String negative, String positive) {
        assertReadable(dialog.getWindow().getDecorView(), new String[] {title, message, negative, positive},
                dialog.findViewById(R.id.alertTitle), dialog.findViewById(android.R.id.message),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE), dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The texts in the box (a dialog's, a banner's) read these words on its opaque background, as above. */
    static void assertReadable(View box, String[] words, TextView... texts) {
        Bitmap drawn = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(drawn));
        int[] origin = new int[2];
        box.getLocationInWindow(origin);
        for (int i = 0; i < texts.length; i++) {
            assertTrue(words[i], texts[i].isShown());
            assertEquals(words[i], texts[i].getText().toString());
            int[] at = new int[2];
            texts[i].getLocationInWindow(at);
            at[0] -= origin[0];
            at[1] -= origin[1];
            int behind = drawn.getPixel(at[0] + 1, at[1] + 1), ink = texts[i].getCurrentTextColor();
            assertEquals(words[i] + " on " + Integer.toHexString(behind), 0xff, Color.alpha(behind));
            float contrast = (Math.max(Color.luminance(behind), Color.luminance(ink)) + 0.05f) / (Math.min(Color.luminance(behind), Color.luminance(ink)) + 0.05f);
            assertTrue(words[i] + " " + Integer.toHexString(ink) + " on " + Integer.toHexString(behind), contrast >= 3f);
        }
    }

    /** The meeting's status; null once the session has ended. */
    static AMSDKMeetingStatus status() {
        return MeetingSessionManager.INSTANCE.getMeetingManager() == null ? null
                : MeetingSessionManager.INSTANCE.getMeetingManager().getStatus();
    }

    /** Runs the app until the condition holds, letting its clock run as a user's does. */
    public static void waitAsAUser(BooleanSupplier condition) throws InterruptedException {
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the in-meeting page knows its publisher as the meeting's host. */
    public static void waitUntilHost(Activity session) throws InterruptedException {
        MeetingSessionViewModel model = ViewModelProviders.of((FragmentActivity) session).get(MeetingSessionViewModel.class);
        waitAsAUser(() -> model.getPublisherParticipant() != null && model.getPublisherParticipant().isHost());
    }
}
