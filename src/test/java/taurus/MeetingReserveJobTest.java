package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.ding.calaner.widget.BaseCalendarDiurnalEventView;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingListActivity;
import com.alibaba.taurus.todo.kit.activity.ScheduleHomeActivity;
import com.obravex.meeting.api.AMSDKMeetingStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.TimeZone;

import server.Records;

/**
 * Issue 37: a video meeting reserved from the meeting list page is an event of the day view that
 * books its meeting; the event's page shows the meeting's code and its join row, which opens the
 * meeting's join page, and joining there makes the user a member of that meeting on the server; the
 * in-meeting page then joins the video meeting over the signalling host's stand-in. Issue 55: on a
 * phone's screen the join page's cancel and join buttons and its camera, microphone and speaker
 * switches each have a size and a label.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingReserveJobTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        AgreedStart.stopServer();
    }

    @Test
    public void aReservedVideoMeetingIsJoinedFromItsEventPage() throws Exception {
        ScheduleCreatePageJobTest.atTenOClock();
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Application app = AgreedStart.signIn(records, alice);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity list = AgreedStart.open(new Intent(app, VideoMeetingListActivity.class));
        MeetingListPageTest.assertShownWithWord(list.findViewById(R.id.ly_reserve_meeting_icon), app.getString(R.string.misc59_schedule_meeting));
        assertTrue(list.findViewById(R.id.ly_reserve_meeting_icon).performClick());
        Activity reserve = AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> reserve.findViewById(R.id.et_todo_schedule_title) != null);
        ((EditText) reserve.findViewById(R.id.et_todo_schedule_title)).setText("Planning");
        // The title bar takes one tap in half a second.
        Thread.sleep(600);
        assertTrue(reserve.findViewById(R.id.right_item).performClick());
        AgreedStart.waitUntil(reserve::isFinishing);
        JSONObject meeting = records.list("calendar.meeting").get(0);
        String code = meeting.getString("meetingCode");
        assertEquals(code, records.list("calendar.event").get(0).getJSONObject("event").getString("joinPassword"));

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        MeetingInMeetingJobTest.waitAsAUser(() -> card(schedule.getWindow().getDecorView()) != null);
        assertTrue(card(schedule.getWindow().getDecorView()).performClick());
        Activity page = AgreedStart.openNextStarted();
        MeetingInMeetingJobTest.waitAsAUser(() -> AgreedStart.texts(page.getWindow().getDecorView()).contains(code));
        assertTrue(page.findViewById(R.id.tv_join_schedule).isShown());
        assertTrue(page.findViewById(R.id.tv_join_schedule).performClick());

        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity join = AgreedStart.openNextStarted();
        assertTrue(AgreedStart.texts(join.getWindow().getDecorView()).contains("Planning"));
        // Issue 55: the join page's controls each have a size and a label on the phone's screen.
        float dp = app.getResources().getDisplayMetrics().density;
        int window = join.getWindow().getDecorView().getHeight();
        for (int id : new int[] {R.id.av_btn_cancel_meeting, R.id.av_btn_join_meeting, R.id.asv_camera, R.id.asv_microphone, R.id.asv_speaker}) {
            View control = join.findViewById(id);
            assertTrue(app.getResources().getResourceEntryName(id) + " " + control.getHeight() + " px",
                    control.isShown() && control.getHeight() >= 40 * dp && control.getHeight() < window / 4);
        }
        assertTrue(join.findViewById(R.id.pcv_view).getHeight() >= 48 * dp);
        assertEquals(app.getString(R.string.cancel), ((TextView) join.findViewById(R.id.av_btn_cancel_meeting)).getText().toString());
        assertEquals(app.getString(R.string.meetings2_join_meeting), ((TextView) join.findViewById(R.id.av_btn_join_meeting)).getText().toString());
        assertEquals(app.getString(R.string.meetingswork_camera) + app.getString(R.string.meetingswork_microphone) + app.getString(R.string.meeting_speaker_text),
                AgreedStart.texts(join.findViewById(R.id.asv_camera)).trim() + AgreedStart.texts(join.findViewById(R.id.asv_microphone)).trim()
                        + AgreedStart.texts(join.findViewById(R.id.asv_speaker)).trim());
        assertTrue(join.findViewById(R.id.av_btn_join_meeting).performClick());
        MeetingInMeetingJobTest.waitAsAUser(() -> !meeting.getJSONArray("members").isEmpty());
        assertEquals(String.valueOf(alice.accountId), meeting.getJSONArray("members").getJSONObject(0).getString("userId"));
        // The in-meeting page joins the video meeting over the signalling host's stand-in.
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity session = AgreedStart.openNextStarted();
        MeetingInMeetingJobTest.waitAsAUser(() -> MeetingInMeetingJobTest.status() == AMSDKMeetingStatus.STATUS_JOINED
                && "joined".equals(meeting.getJSONArray("members").getJSONObject(0).getString("status")));
        assertEquals("joined", meeting.getJSONArray("members").getJSONObject(0).getString("status"));
        TextView count = session.findViewById(R.id.meeting_session_count);
        assertEquals(app.getString(R.string.meeting_session_count, 1), count.getText().toString());
    }

    /** The event card the day view shows. */
    private static BaseCalendarDiurnalEventView card(View view) {
        if (view instanceof BaseCalendarDiurnalEventView && view.isShown()) {
            return (BaseCalendarDiurnalEventView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseCalendarDiurnalEventView found = card(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
