package taurus;

import static com.alibaba.taurus.activity.Tappable.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.impl.ui.MeetingLiveActivity;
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
 * The in-meeting page's More opens the meeting's operations sheet; where the tenant lets
 * meetings go live, its live switch shows the live rows, and the range row opens the live range
 * page with the range the server holds (everyone, until the host limits it). Each row
 * has its size (the record row one row's, the live rows a finger's) and a tap outside closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingOperateSheetJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void moreOpensTheSheetWhoseLiveRangeRowOpensTheRangePage() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        records.setting("meeting.config.enableMeetingToLive", "true");
        records.setting("meeting.config.enableMeetingRecord", "true");
        Activity session = MeetingInMeetingJobTest.startVoiceMeeting(records, alice);
        assertTrue(session.findViewById(R.id.meeting_session_more).performClick());
        AgreedStart.idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each row shows its title; the record row, the last, shows its switch and has its room.
        assertEquals(session.getString(R.string.avmeeting_operate_new_member_mute),
                ((TextView) sheet.findViewById(R.id.settingItem3).findViewById(R.id.titlePrimary)).getText().toString());
        View record = sheet.findViewById(R.id.settingItem7Record);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.VISIBLE, record.findViewById(R.id.btn_toggle).getVisibility());
        float dp = session.getResources().getDisplayMetrics().density;
        assertTrue(record.getHeight() + " px", record.getHeight() >= 48 * dp && record.getHeight() < 100 * dp);
        View icon = record.findViewById(R.id.record_state_icon), state = record.findViewById(R.id.record_state_tv);
        assertTrue("the state icon ends before its text", icon.getRight() <= state.getLeft());
        assertTrue(sheet.findViewById(R.id.empty_view).getHeight() > 0);
        // The live switch shows the live rows; the range row opens the range page on the server's range.
        assertEquals(View.GONE, sheet.findViewById(R.id.live_range).getVisibility());
        View liveSwitch = sheet.findViewById(R.id.settingItem6).findViewById(R.id.btn_toggle);
        assertEquals(View.VISIBLE, liveSwitch.getVisibility());
        liveSwitch.performClick();
        AgreedStart.idle();
        for (int row : new int[] {R.id.live_range, R.id.live_link, R.id.live_approve}) {
            assertTrue(sheet.findViewById(row).getHeight() + " px", sheet.findViewById(row).getHeight() >= 48 * dp);
        }
        assertTrue(sheet.findViewById(R.id.live_range).performClick());
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(session.getApplication()).peekNextStartedActivity() != null);
        MeetingLiveActivity range = (MeetingLiveActivity) AgreedStart.openNextStarted();
        View page = range.getWindow().getDecorView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.item_all_range).findViewById(R.id.right_icon).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.item_visible_range).getVisibility());
        // Limited to the host alone, done: the server keeps the range and the page closes.
        assertTrue(page.findViewById(R.id.item_part_range).performClick());
        assertTrue(WebPages.clickable(page, range.getString(R.string.avlive_done)).performClick());
        MeetingInMeetingJobTest.waitAsAUser(range::isFinishing);
        JSONObject saved = records.list("calendar.meeting").get(0).getJSONObject("liveVisibleRange");
        assertTrue(saved.getBooleanValue("isLimited"));
        assertEquals("[\"" + alice.accountId + "\"]", saved.getJSONObject("vals").getString("userIds"));
        // A finger above the sheet closes it.
        tap(sheet.findViewById(R.id.empty_view));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
