package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingListActivity;
import com.obravex.meeting.api.AMSDKMeetingStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Records;

/**
 * Signed in, a meeting Alice created shows by its name in the meeting list page's list
 * (the server's meeting list and history). Its video entry opens the page before the
 * meeting starts, whose camera preview, name field, close, the camera, microphone and speaker
 * switches and start button each have a size and a label. The entry reads its word.
 * The ended meeting's row, tapped, then Start, starts that meeting again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingListPageTest {

    private final List<Object> answers = new ArrayList<>();

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aCreatedMeetingShowsOnTheMeetingListPage() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Application app = AgreedStart.signIn(records, alice);
        TaurusSdk.getService(AVMeetingApi.class).createMeeting(
                CreateMeetingSetting.createSetting("Weekly", "voice", "meetingTab"), new SignCallback<CreateMeetingResp>() {
                    @Override
                    public void onSuccess(CreateMeetingResp result) {
                        answers.add(result);
                    }

                    @Override
                    public void onError(ApiError error) {
                        answers.add(error);
                    }
                });
        AgreedStart.waitUntil(() -> answers.size() == 1);
        assertTrue(answers.get(0) instanceof CreateMeetingResp);
        JSONObject weekly = records.list("calendar.meeting").get(0);
        weekly.put("meetingStatus", "finished"); // it has ended since

        Activity list = AgreedStart.open(new Intent(app, VideoMeetingListActivity.class));
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return AgreedStart.texts(list.findViewById(R.id.recycler_view)).contains("Weekly");
        });
        // The list's help header: its tip, tapped, opens the meetings' help page; its
        // close closes the header for good. The ended meeting's row reads "Ended".
        View close = list.findViewById(R.id.close_guide);
        View tip = ((ViewGroup) close.getParent()).getChildAt(0);
        assertTrue(tip != close && AgreedStart.texts(tip).trim().length() > 0);
        assertShownWithWord(close, "\u2715");
        MeetingInMeetingJobTest.tap(tip);
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(String.valueOf(help), app.getString(R.string.avmeeting_help_guide_page_url), help == null ? null : help.getStringExtra("url"));
        MeetingInMeetingJobTest.tap(close);
        assertNull(list.findViewById(R.id.close_guide));
        assertFalse(MeetingHelper.needShowHelp());
        assertTrue(AgreedStart.texts(list.findViewById(R.id.recycler_view)).contains("Ended"));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        assertShownWithWord(list.findViewById(R.id.ly_video_call_icon), app.getString(R.string.avmeeting_title_video_meeting));
        assertTrue(list.findViewById(R.id.ly_video_call_icon).performClick());
        Activity create = AgreedStart.openNextStarted();
        MeetingInMeetingJobTest.waitAsAUser(() -> create.findViewById(R.id.av_btn_start_meeting) != null);
        int window = create.getWindow().getDecorView().getHeight();
        float dp = app.getResources().getDisplayMetrics().density;
        int[] controls = {R.id.av_icon_close, R.id.av_tv_meeting, R.id.asv_camera, R.id.asv_microphone, R.id.asv_speaker, R.id.av_btn_start_meeting};
        for (int id : controls) {
            View control = create.findViewById(id);
            assertTrue(app.getResources().getResourceEntryName(id) + " " + control.getHeight() + " px",
                    control.isShown() && control.getHeight() >= 40 * dp && control.getHeight() < window / 4);
        }
        assertTrue(create.findViewById(R.id.pcv_view).isShown() && create.findViewById(R.id.pcv_view).getHeight() >= 48 * dp);
        assertEquals(app.getString(R.string.close), AgreedStart.texts(create.findViewById(R.id.av_icon_close)).trim());
        assertEquals(app.getString(R.string.av_start_meeting), ((TextView) create.findViewById(R.id.av_btn_start_meeting)).getText().toString());
        assertEquals(app.getString(R.string.meetingswork_camera), AgreedStart.texts(create.findViewById(R.id.asv_camera)).trim());
        assertEquals(app.getString(R.string.meetingswork_microphone), AgreedStart.texts(create.findViewById(R.id.asv_microphone)).trim());
        assertEquals(app.getString(R.string.meeting_speaker_text), AgreedStart.texts(create.findViewById(R.id.asv_speaker)).trim());

        // Weekly's row, tapped, opens the page before the meeting; its Start starts
        // Weekly again (/gov/meeting/reCreateMeetingV2): the meeting page shows it, the server holds it ongoing.
        MeetingInMeetingJobTest.tap(create.findViewById(R.id.av_icon_close));
        AgreedStart.closeFinished();
        Activity session = startAgain(list, "Weekly");
        assertEquals("Weekly", ((TextView) session.findViewById(R.id.meeting_session_title)).getText().toString());
        assertEquals("ongoing", weekly.getString("meetingStatus"));
        assertEquals(weekly.getString("meetingCode"), MeetingSessionManager.INSTANCE.getJoinConfig().getMeetingCode());
    }

    /**
     * The listed meeting's row, tapped by finger, opens the page before the meeting, and its Start
     * starts the meeting again: the meeting page, once joined.
     */
    static Activity startAgain(Activity list, String name) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Object before = MeetingSessionManager.INSTANCE.getJoinConfig();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AgreedStart.texts(rows.getChildAt(i)).contains(name)) {
                MeetingInMeetingJobTest.tap(rows.getChildAt(i));
            }
        }
        Activity again = AgreedStart.openNextStarted();
        // Start once the meeting the page prepares has reached it (MeetingInMeetingJobTest.startVoiceMeeting).
        MeetingInMeetingJobTest.waitAsAUser(() -> MeetingSessionManager.INSTANCE.getJoinConfig() != null
                && MeetingSessionManager.INSTANCE.getJoinConfig() != before);
        MeetingInMeetingJobTest.tap(again.findViewById(R.id.av_btn_start_meeting));
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(list.getApplication()).peekNextStartedActivity() != null);
        Activity session = AgreedStart.openNextStarted();
        MeetingInMeetingJobTest.waitAsAUser(() -> MeetingInMeetingJobTest.status() == AMSDKMeetingStatus.STATUS_JOINED);
        return session;
    }

    /**
     * An entry a user taps: shown, at least 40 dp tall and as wide as something, and reading its
     * word (the meeting page's entries were blank 48 dp bars).
     */
    public static void assertShownWithWord(View control, String word) {
        float dp = control.getResources().getDisplayMetrics().density;
        assertTrue(control.getResources().getResourceEntryName(control.getId()) + " " + control.getWidth() + "x" + control.getHeight() + " px",
                control.isShown() && control.getWidth() > 0 && control.getHeight() >= 40 * dp);
        assertEquals(word, AgreedStart.texts(control).trim());
    }
}
