package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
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
import com.alibaba.taurus.web.WebPages;
import com.obravex.meeting.api.AMSDKMeetingStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import server.ContactsRoutes;
import server.Records;

/**
 * A video meeting reserved from the meeting list page is an event of the day view that
 * books its meeting; the event's page shows the meeting's code and its join row, which opens the
 * meeting's join page, and joining there makes the user a member of that meeting on the server; the
 * in-meeting page then joins the video meeting over the signalling host's stand-in. On a
 * phone's screen the join page's cancel and join buttons and its camera, microphone and speaker
 * switches each have a size and a label. Bob is invited; Alice starts the meeting again
 * from the meeting list (under the code its page prepared) and leaves it running; Bob, from the
 * event's page, joins the running meeting.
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
    public void aReservedVideoMeetingStartedAgainIsJoinedFromItsEventPage() throws Exception {
        ScheduleCreatePageJobTest.atTenOClock();
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        ContactsRoutes.placeIn(records, bob.staff, "Office");
        Application app = AgreedStart.signIn(records, alice);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity list = AgreedStart.open(new Intent(app, VideoMeetingListActivity.class));
        MeetingListPageTest.assertShownWithWord(list.findViewById(R.id.ly_reserve_meeting_icon), app.getString(R.string.misc59_schedule_meeting));
        assertTrue(list.findViewById(R.id.ly_reserve_meeting_icon).performClick());
        Activity reserve = AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> reserve.findViewById(R.id.et_todo_schedule_title) != null);
        ((EditText) reserve.findViewById(R.id.et_todo_schedule_title)).setText("Planning");
        // Bob is invited: the attendees row, its page's "Add participants", Bob picked, confirmed.
        MeetingInMeetingJobTest.tap(reserve.findViewById(R.id.siv_attends));
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity attendees = AgreedStart.openNextStarted();
        MeetingInMeetingJobTest.tap(attendees.findViewById(R.id.view_add_attend));
        Activity organisation = TodoAgentApplyJobTest.pickFromMyOrganisation(app, "Bob");
        MeetingInMeetingJobTest.tap(organisation.findViewById(R.id.contact_select_confirm_btn));
        MeetingInMeetingJobTest.waitAsAUser(() -> AgreedStart.texts(attendees.getWindow().getDecorView()).contains("Bob"));
        MeetingInMeetingJobTest.tap(attendees.findViewById(R.id.right_item));
        MeetingInMeetingJobTest.waitAsAUser(attendees::isFinishing);
        // The title bar takes one tap in half a second.
        Thread.sleep(600);
        assertTrue(reserve.findViewById(R.id.right_item).performClick());
        AgreedStart.waitUntil(reserve::isFinishing);
        JSONObject meeting = records.list("calendar.meeting").get(0);
        String code = meeting.getString("meetingCode");
        assertEquals(code, records.list("calendar.event").get(0).getJSONObject("event").getString("joinPassword"));

        // Alice starts Planning again from the meeting list (its row, then Start), under
        // the code the page prepared, and leaves it running.
        Activity listed = AgreedStart.open(new Intent(app, VideoMeetingListActivity.class));
        RecyclerView rows = listed.findViewById(R.id.recycler_view);
        MeetingInMeetingJobTest.waitAsAUser(() -> AgreedStart.texts(rows).contains("Planning"));
        Activity hosted = MeetingListPageTest.startAgain(listed, "Planning");
        String running = meeting.getString("meetingCode");
        assertTrue(!code.equals(running) && "ongoing".equals(meeting.getString("meetingStatus")));
        // Leave once the page knows Alice as the host (the meeting's participants reach it after
        // the join; CI once tapped before, and the sheet offered no host's leave).
        MeetingInMeetingJobTest.waitUntilHost(hosted);
        MeetingInMeetingJobTest.tap(hosted.findViewById(R.id.meeting_session_leave));
        MeetingInMeetingJobTest.tap(WebPages.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.meeting_master_leave)));
        MeetingInMeetingJobTest.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        MeetingInMeetingJobTest.waitAsAUser(() -> !MeetingSessionManager.INSTANCE.isInMeeting());

        // Bob opens the event on his schedule page: it shows the running meeting's code, and its
        // join row opens the meeting's join page.
        AgreedStart.switchTo(bob);
        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        MeetingInMeetingJobTest.waitAsAUser(() -> card(schedule.getWindow().getDecorView()) != null);
        MeetingInMeetingJobTest.tap(scrolledIntoView(card(schedule.getWindow().getDecorView())));
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity page = AgreedStart.openNextStarted();
        MeetingInMeetingJobTest.waitAsAUser(() -> AgreedStart.texts(page.getWindow().getDecorView()).contains(running));
        MeetingListPageTest.assertShownWithWord(page.findViewById(R.id.tv_join_schedule), app.getString(R.string.meetings2_join_meeting));
        MeetingInMeetingJobTest.tap(page.findViewById(R.id.tv_join_schedule));

        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity join = AgreedStart.openNextStarted();
        assertTrue(AgreedStart.texts(join.getWindow().getDecorView()).contains("Planning"));
        // The join page's controls each have a size and a label on the phone's screen.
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
        MeetingInMeetingJobTest.tap(join.findViewById(R.id.av_btn_join_meeting));
        // The in-meeting page joins the running meeting over the signalling host's stand-in: Bob is its member.
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity session = AgreedStart.openNextStarted();
        MeetingInMeetingJobTest.waitAsAUser(() -> meeting.getJSONArray("members").size() == 2);
        JSONObject member = meeting.getJSONArray("members").getJSONObject(1);
        MeetingInMeetingJobTest.waitAsAUser(() -> MeetingInMeetingJobTest.status() == AMSDKMeetingStatus.STATUS_JOINED
                && "joined".equals(member.getString("status")));
        assertEquals(String.valueOf(bob.accountId), member.getString("userId"));
        assertEquals("joined", member.getString("status"));
        assertEquals("Planning", ((TextView) session.findViewById(R.id.meeting_session_title)).getText().toString());
    }

    /** The view, its list scrolled (as a user's swipe does) until the view's centre is at the list's. */
    private static View scrolledIntoView(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (((View) parent).canScrollVertically(1) || ((View) parent).canScrollVertically(-1)) {
                int[] list = new int[2];
                ((View) parent).getLocationInWindow(list);
                ((View) parent).scrollBy(0, at[1] + view.getHeight() / 2 - list[1] - ((View) parent).getHeight() / 2);
                AgreedStart.idle();
                return view;
            }
        }
        return view;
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
