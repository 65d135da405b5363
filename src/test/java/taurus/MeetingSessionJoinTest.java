/*
 * Drives one join end to end under a paused main looper. agreeAtTheStart takes the app past its
 * launch and privacy pages, and the join config built from a hand-filled server answer starts the
 * meeting page. The test then polls until the meeting manager reports joining, moves the main
 * looper's clock past the wait, and checks that the page finishes and the session manager no
 * longer reports a meeting. idle drains queued main-thread work and follows each real-time sleep,
 * so work posted from other threads gets run.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.alimeeting.avmeeting.ui.activity.AvMeetingNewSessionActivity;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.PrivacyActivity;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;
import com.alibaba.taurus.avmeeting.api.UserConfig;
import com.obravex.meeting.api.AMSDKMeetingStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The meeting page's join goes on past its "joining" report to the meeting's
 * signalling server; when that server never answers, the join times out, the page closes and the
 * device no longer counts as in a meeting, so the next join is not refused.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MeetingSessionJoinTest {

    @Test
    public void aJoinReachesTheSignallingServerAndATimeoutClosesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        agreeAtTheStart(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // The join server's answer for meeting 123456; nothing listens at its meeting domain.
        CreateMeetingResp meeting = new CreateMeetingResp();
        meeting.meetingDomain = "127.0.0.1:9";
        meeting.meetingCode = "123456";
        meeting.meetingToken = "token-1";
        meeting.clientAppId = "app-1";
        meeting.meetingUuid = "meeting-uuid-1";
        meeting.memberUuid = "member-uuid-1";
        meeting.meetingName = "Weekly";
        UserConfig user = new UserConfig();
        user.userId = "user-1";
        user.meetingType = "voice";
        // joinMeeting only starts the page's intent; the activity is built by hand from the
        // recorded intent, since Robolectric does not launch started activities itself.
        MeetingSdk.joinMeeting(app, MeetingHelper.INSTANCE.buildJoinConfig(user, meeting));
        Intent page = shadowOf(app).getNextStartedActivity();
        AvMeetingNewSessionActivity activity = Robolectric.buildActivity(AvMeetingNewSessionActivity.class, page).setup().get();
        // The join's progress arrives through posted work, so each pass sleeps on real time and
        // then drains the main looper; the 10 s deadline only ends the loop, and the assert after
        // it reports a join that never reached joining.
        long deadline = System.currentTimeMillis() + 10_000;
        while (MeetingSessionManager.INSTANCE.getMeetingManager().getStatus() != AMSDKMeetingStatus.STATUS_JOINING
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(AMSDKMeetingStatus.STATUS_JOINING, MeetingSessionManager.INSTANCE.getMeetingManager().getStatus());
        assertTrue(MeetingSessionManager.INSTANCE.isInMeeting());

        // Moves the paused main looper's clock 61 s ahead, running each delayed task due by then
        // without waiting in real time.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        idle();

        assertTrue("the page closes on the timeout", activity.isFinishing());
        assertFalse("a failed join leaves no meeting behind", MeetingSessionManager.INSTANCE.isInMeeting());
    }

    /**
     * The launch page starts the privacy page, whose dialog's right button agrees; the loop then
     * waits up to 120 s of real time for the tracker to turn on.
     */
    private static void agreeAtTheStart(Application app) throws InterruptedException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(HomeActivity.class, launch).setup();
        idle();
        Robolectric.buildActivity(PrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        long deadline = System.currentTimeMillis() + 120_000;
        while (!AppStateTracker.getInstance().getEnabled() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        // Drops the pages started on the way, so the test's getNextStartedActivity returns the
        // meeting page.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Runs what is due on the paused main looper at its current clock, without advancing time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
