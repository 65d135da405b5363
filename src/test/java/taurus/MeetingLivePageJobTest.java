package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.live.ui.AvLiveSessionActivity;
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
 * A meeting's live link (the link the in-meeting page's live card shares), opened by a
 * colleague's page through its openLink JS API, opens the live session page on that meeting: the
 * page shows the live's title and presenter as the server holds them, the server counts the
 * viewer, and hanging up (the exit sheet's leave) takes the viewer off.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingLivePageJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aLiveLinkOpensTheLivePageOfItsMeeting() throws Exception {
        Records records = new Records();
        Records.Organisation office = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", office);
        Records.Account bob = records.addAccount("bob", "Secret-123", "Bob", office);
        AgreedStart.signIn(records, alice);
        MeetingImBannerJobTest.createMeeting("Weekly", "video");
        JSONObject meeting = records.list("calendar.meeting").get(0);

        AgreedStart.switchTo(bob);
        WebView page = WebPages.open("https://portal.example.com/news/index.html");
        WebPages.call(page, "openLink", "{\"url\":\"taurus://taurusclient/action/avmeeting/live?meetingUuid="
                + meeting.getString("meetingUuid") + "\"}", "1");
        AvLiveSessionActivity live = (AvLiveSessionActivity) AgreedStart.openNextStarted();
        MeetingInMeetingJobTest.waitAsAUser(() -> meeting.getJSONArray("liveViewers") != null);
        assertEquals(String.valueOf(bob.accountId), meeting.getJSONArray("liveViewers").getString(0));
        assertTrue(LiveSessionManager.INSTANCE.hasActiveSession());
        // The stream's player prepared: the loading screen is gone, the clarity is the live's.
        MeetingInMeetingJobTest.waitAsAUser(() -> live.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // The viewer sees the dark video area and, readable on the page, the live's
        // title, its presenter, the viewer count and the clarity; the clarity's panel opens on a tap.
        TextView clarity = live.findViewById(R.id.tvClarity), viewers = live.findViewById(R.id.live_num);
        MeetingInMeetingJobTest.waitAsAUser(() -> "1".contentEquals(viewers.getText()));
        View screen = live.getWindow().getDecorView(), video = live.findViewById(R.id.video_container);
        float dp = live.getResources().getDisplayMetrics().density;
        assertTrue(video.getHeight() + " px", video.isShown() && video.getHeight() > screen.getHeight() / 3);
        assertTrue(Color.luminance(((ColorDrawable) video.getBackground()).getColor()) < 0.1f);
        TextView[] texts = {live.findViewById(R.id.tvNumberInfo), live.findViewById(R.id.tvPresenterName), viewers, clarity};
        MeetingInMeetingJobTest.assertReadable(screen, new String[] {live.getString(R.string.avmeeting_live_title, "Weekly"),
                "Alice", "1", "Original"}, texts);
        for (TextView text : texts) {
            assertTrue(text.getWidth() + "x" + text.getHeight(), text.getHeight() >= text.getLineHeight()
                    && text.getWidth() >= text.getLayout().getLineWidth(0));
        }
        View panel = live.findViewById(R.id.claritySelectRecyclerviewBg);
        assertFalse(panel.isShown());
        MeetingInMeetingJobTest.tap(clarity);
        assertTrue(panel.isShown());
        assertTrue(WebPages.clickable(panel, "Original").isShown());
        MeetingInMeetingJobTest.tap(live.findViewById(R.id.claritySelectRecyclerviewOut));
        assertFalse(panel.isShown());
        ImageView hangUp = live.findViewById(R.id.imgHangUp);
        // The full-screen glyph opens the full screen over the video, its clarity
        // panel hidden; the hang-up takes a finger there, and a 48dp back glyph returns to the page.
        MeetingInMeetingJobTest.tap(live.findViewById(R.id.landscape_control_btn));
        // The phone turns as asked; the viewer stays in the live (no leave, no
        // second join), the clarity readable beside the speak tip and the back glyph shown.
        assertSame(live, AgreedStart.turn(live, "land"));
        assertEquals(1, meeting.getIntValue("liveVisits"));
        assertEquals(String.valueOf(bob.accountId), meeting.getJSONArray("liveViewers").getString(0));
        View full = live.findViewById(R.id.landscapeVisibleContainer), fullPanel = full.findViewById(R.id.claritySelectRecyclerviewBg);
        assertTrue(screen.getWidth() + "x" + screen.getHeight(), screen.getWidth() > screen.getHeight());
        MeetingInMeetingJobTest.assertReadable(screen, new String[] {"Original"}, new TextView[] {clarity});
        assertTrue(clarity.getWidth() + " px", clarity.getWidth() >= clarity.getLayout().getLineWidth(0));
        assertFalse(fullPanel.isShown());
        assertTrue(video.isShown() && video.getHeight() > screen.getHeight() / 3);
        MeetingInMeetingJobTest.tap(clarity);
        assertTrue(WebPages.clickable(fullPanel, "Original").isShown());
        MeetingInMeetingJobTest.tap(full.findViewById(R.id.claritySelectRecyclerviewOut));
        assertFalse(fullPanel.isShown());
        MeetingInMeetingJobTest.tap(hangUp);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ImageView back = full.findViewById(R.id.imgBackScreenHandle);
        assertTrue(back.getWidth() + "x" + back.getHeight(), back.isShown() && back.getDrawable() != null
                && back.getWidth() >= 48 * dp && back.getHeight() >= 48 * dp);
        MeetingInMeetingJobTest.tap(back);
        assertSame(live, AgreedStart.turn(live, "port"));
        assertTrue(screen.getWidth() < screen.getHeight() && live.findViewById(R.id.landscape_control_btn).isShown()
                && !LiveSessionManager.INSTANCE.isFloating() && !back.isShown());
        assertEquals(1, meeting.getIntValue("liveVisits"));

        // Hang up: a glyph of 48dp at least, the exit sheet's item, then the confirm dialog's OK.
        assertTrue(hangUp.getWidth() + "x" + hangUp.getHeight(), hangUp.isShown() && hangUp.getDrawable() != null
                && hangUp.getWidth() >= 48 * dp && hangUp.getHeight() >= 48 * dp);
        MeetingInMeetingJobTest.tap(hangUp);
        MeetingInMeetingJobTest.tap(WebPages.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                live.getString(R.string.meeting_live_exit)));
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        MeetingInMeetingJobTest.assertReadable(leave, live.getString(R.string.meeting_leave_confirm_title_live),
                live.getString(R.string.meeting_leave_confirm_content_live),
                live.getString(R.string.meeting_live_common_cancel), live.getString(R.string.meeting_live_common_ok));
        MeetingInMeetingJobTest.tap(leave.getButton(DialogInterface.BUTTON_POSITIVE));
        AgreedStart.idle();
        assertTrue(live.isFinishing());
        AgreedStart.closeFinished();
        MeetingInMeetingJobTest.waitAsAUser(() -> meeting.getJSONArray("liveViewers").isEmpty());
        // The session is cleared on the leave task's thread, after the server's answer.
        MeetingInMeetingJobTest.waitAsAUser(() -> !LiveSessionManager.INSTANCE.hasActiveSession());
        assertFalse(LiveSessionManager.INSTANCE.hasActiveSession());
    }
}
