/*
 * Walks the cast-screen flow through the app's UI with one screen record seeded on the server
 * under MeetingRoutes.CAST_SCREENS. The test taps the meeting list's cast entry, takes the cast
 * activity from the started intents, types the seeded share code and taps start. The app then
 * requests screen capture through an activity started for a result, which the test answers with
 * RESULT_OK as the granted system dialog would. The assertions afterwards cover the page's texts
 * and tip visibility, ProjectorClientManager's static casting state, and that no toast appeared.
 */
package com.alibaba.taurus.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taurus.MeetingInMeetingJobTest.tap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.MeetingRoutes;
import server.Records;
import taurus.MeetingListPageTest;

/**
 * From the meeting page the user opens Cast screen, types the share code a meeting
 * room's screen shows and starts casting: the server answers the screen's address for the code
 * (/r/Adaptor/ServerCodeI/queryShareInfo), the screen takes the projection, and once the phone's
 * screen capture is granted the page tells it is casting and offers to stop, and its tip tells how
 * to end it (hidden before); no error toast.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class CastScreenJobTest {

    /**
     * Stops the server that signIn started, after each test whether it passed or not.
     */
    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theScreenIsCastToTheRoomScreenItsShareCodeNames() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        // The seeded screen's shareCode equals the code typed into the page later; typing other
        // digits would give the server's lookup nothing to match.
        JSONObject screen = new JSONObject();
        screen.put("shareCode", "246810");
        screen.put("ip", "192.168.1.20");
        screen.put("devUid", 7001L);
        records.add(MeetingRoutes.CAST_SCREENS, screen);
        Application app = AgreedStart.signIn(records, alice);
        Activity meetings = AgreedStart.open(new Intent(app, VideoMeetingListActivity.class));
        View entry = meetings.findViewById(R.id.ly_cast_screen_icon);
        MeetingListPageTest.assertShownWithWord(entry, app.getString(R.string.cast_wireless_castscreen));
        tap(entry);
        Activity cast = AgreedStart.openNextStarted();
        assertEquals("com.alibaba.taurus.cast.ui.activity.CastScreenActivity", cast.getClass().getName());

        assertEquals(app.getString(R.string.cast_input_code_tip), ((TextView) cast.findViewById(R.id.cast_screen_tip)).getText().toString());
        TextView endingTip = cast.findViewById(R.id.cast_ending_tip);
        // The ending tip starts hidden; the same view object is checked again at the end, once it
        // has been shown.
        assertFalse(endingTip.isShown());
        // Toasts and the application's queue of started activities are cleared here so that the
        // later checks count only what the cast start produces; shownToastCount must be 0 at the
        // end.
        ShadowToast.reset();
        shadowOf(app).clearNextStartedActivities();
        ((EditText) cast.findViewById(R.id.et_verify_code)).setText("246810");
        TextView start = cast.findViewById(R.id.cast_request_btn);
        tap(start);
        // Polls until the cast activity has started an activity for a result; peek leaves that
        // request queued so the next line can take it.
        AgreedStart.waitUntil(() -> shadowOf(cast).peekNextStartedActivityForResult() != null);
        // The phone's screen capture dialog, granted.
        Intent capture = shadowOf(cast).getNextStartedActivityForResult().intent;
        // receiveResult passes RESULT_OK and an empty data intent back to the cast activity for
        // that request, as if the user had granted capture; idle then runs the work this posts.
        shadowOf(cast).receiveResult(capture, Activity.RESULT_OK, new Intent());
        AgreedStart.idle();

        assertEquals(app.getString(R.string.cast_in_screen), ((TextView) cast.findViewById(R.id.cast_screen_tip)).getText().toString());
        assertEquals(app.getString(R.string.cast_stop_castscreen), start.getText().toString());
        assertTrue(endingTip.isShown());
        assertEquals(app.getString(R.string.cast_ending_tip), endingTip.getText().toString());
        // The no-device tip must be exactly INVISIBLE; GONE or VISIBLE both fail this check.
        assertEquals(View.INVISIBLE, cast.findViewById(R.id.no_device_tip).getVisibility());
        // ProjectorClientManager is read through static methods, so the casting flag and the code
        // it holds are checked directly against the code that was typed.
        assertTrue(ProjectorClientManager.isCasting());
        assertEquals("246810", ProjectorClientManager.getCastScreenCode());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
