package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingConfirmActivity;
import com.alibaba.taurus.avmeeting.impl.ui.fragment.AVCalledConfirmFragment;
import com.alibaba.taurus.avmeeting.impl.ui.fragment.AVMeetingConfirmFragment;
import com.obravex.meeting.api.AMSDKMeetingStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.Records;

/**
 * Issue 74: a meeting's or a call's invitees are rung. Each signs in and the server's notice
 * reaches the app over the IM engine: the ring page shows Alice and the meeting and its Camera
 * control's glyph, off and, tapped, on; Carol declines (the server holds her refused and her
 * ring's event), a call rings Erin on the call's page, Dave's ring page closes when Alice ends
 * her meeting before he answers, and Bob joins (the server holds him joined).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingRingJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void inviteesAreRungAndJoinDeclineOrHaveTheRingTakenDown() throws Exception {
        Records records = new Records();
        Records.Organisation office = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", office);
        Records.Account bob = records.addAccount("bob", "Secret-123", "Bob", office);
        Records.Account carol = records.addAccount("carol", "Secret-123", "Carol", office);
        Records.Account dave = records.addAccount("dave", "Secret-123", "Dave", office);
        Records.Account erin = records.addAccount("erin", "Secret-123", "Erin", office);
        Application app = AgreedStart.signIn(records, alice);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        CreateMeetingResp weekly = create("Weekly", "voice", bob.accountId + "," + carol.accountId);
        CreateMeetingResp review = create("Review", "voice", String.valueOf(dave.accountId));
        create("Call", "voiceCall", String.valueOf(erin.accountId));
        JSONObject meeting = records.list("calendar.meeting").get(0);
        // Each invitee signs in on this phone, whose home screen is open.
        AgreedStart.openHome();

        Activity carolsRing = ringPage(carol);
        assertTrue(((VideoMeetingConfirmActivity) carolsRing).getSupportFragmentManager().getFragments().get(0) instanceof AVMeetingConfirmFragment);
        String texts = AgreedStart.texts(carolsRing.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Alice\n") && texts.contains("Weekly\n") && texts.contains(weekly.meetingCode));
        // The Camera control draws its off glyph, and a finger's tap turns it to its on glyph.
        View camera = carolsRing.findViewById(R.id.asv_camera);
        List<Integer> cameraOff = ink(camera.findViewById(R.id.aiv_main));
        MeetingInMeetingJobTest.tap(camera);
        List<Integer> cameraOn = ink(camera.findViewById(R.id.aiv_main));
        assertTrue(cameraOff.size() + " " + cameraOn.size(), !cameraOff.isEmpty() && !cameraOn.isEmpty() && !cameraOff.equals(cameraOn));
        MeetingInMeetingJobTest.tap(carolsRing.findViewById(R.id.avmeeting_reject_btn));
        MeetingInMeetingJobTest.waitAsAUser(() -> member(meeting, carol) != null && "refused".equals(member(meeting, carol).getString("status")));
        assertTrue(carolsRing.isFinishing());
        // her phone told the server of the ring (IncomingRingManager's ring event)
        MeetingInMeetingJobTest.waitAsAUser(() -> records.list("calendar.voipLog").stream().anyMatch(log ->
                String.valueOf(carol.accountId).equals(log.getString("userId")) && "ring".equals(log.getString("action"))));

        Activity erinsRing = ringPage(erin);
        assertTrue(((VideoMeetingConfirmActivity) erinsRing).getSupportFragmentManager().getFragments().get(0) instanceof AVCalledConfirmFragment);
        assertEquals("Alice", ((TextView) erinsRing.findViewById(R.id.caller_name)).getText().toString());
        MeetingInMeetingJobTest.tap(erinsRing.findViewById(R.id.av_reject_layout));
        AgreedStart.closeFinished();

        Activity davesRing = ringPage(dave);
        texts = AgreedStart.texts(davesRing.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Review\n"));
        // Alice, on her other device, ends the meeting before Dave answers.
        Records.Session aliceSession = records.signIn(alice, 7200);
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8080/gov/meeting/finishMeeting?access_token="
                + aliceSession.accessToken + "&meetingUuid=" + review.meetingUuid).post(RequestBody.create(null, new byte[0])).build()).execute().close();
        // The end's notice closes it at once (the page's own time-out is a minute away).
        AgreedStart.waitUntil(davesRing::isFinishing);
        assertTrue(davesRing.isFinishing());
        AgreedStart.closeFinished();

        Activity bobsRing = ringPage(bob);
        MeetingInMeetingJobTest.tap(bobsRing.findViewById(R.id.avmeeting_accept_btn));
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        AgreedStart.openNextStarted();
        MeetingInMeetingJobTest.waitAsAUser(() -> MeetingInMeetingJobTest.status() == AMSDKMeetingStatus.STATUS_JOINED
                && member(meeting, bob) != null && "joined".equals(member(meeting, bob).getString("status")));
        assertEquals("joined", member(meeting, bob).getString("status"));
        assertEquals(weekly.meetingCode, MeetingSessionManager.INSTANCE.getJoinConfig().getMeetingCode());
    }

    /** Alice creates a meeting or a call of the type with the members (account ids, comma-separated). */
    private static CreateMeetingResp create(String name, String type, String members) throws InterruptedException {
        CreateMeetingSetting setting = CreateMeetingSetting.createSetting(false, name, members, "meetingTab");
        setting.meetingType = type;
        List<Object> answers = new ArrayList<>();
        TaurusSdk.getService(AVMeetingApi.class).createMeeting(setting, new SignCallback<CreateMeetingResp>() {
            public void onSuccess(CreateMeetingResp result) { answers.add(result); }
            public void onError(ApiError error) { answers.add(error); }
        });
        AgreedStart.waitUntil(() -> !answers.isEmpty());
        return (CreateMeetingResp) answers.get(0);
    }

    /** The account signs in on this phone (its IM too, as a sign-in registers it): the ring page the app opens. */
    private static Activity ringPage(Records.Account account) throws Exception {
        AgreedStart.switchTo(account);
        Application app = RuntimeEnvironment.getApplication();
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertTrue("no ring page: " + next, next != null && VideoMeetingConfirmActivity.class.getName().equals(next.getComponent().getClassName()));
        return AgreedStart.openNextStarted();
    }

    /** The pixels of the view that stand out (3:1) from the page behind it, as the page draws them. */
    private static List<Integer> ink(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getRootView().getWidth(), view.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        view.getRootView().draw(new Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float behind = Color.luminance(drawn.getPixel(at[0], at[1]));
        List<Integer> ink = new ArrayList<>();
        for (int y = 0; y < view.getHeight(); y++) {
            for (int x = 0; x < view.getWidth(); x++) {
                float pixel = Color.luminance(drawn.getPixel(at[0] + x, at[1] + y));
                if ((Math.max(pixel, behind) + 0.05f) / (Math.min(pixel, behind) + 0.05f) >= 3f) {
                    ink.add(y * view.getWidth() + x);
                }
            }
        }
        return ink;
    }

    private static JSONObject member(JSONObject meeting, Records.Account account) {
        for (Object member : meeting.getJSONArray("members")) {
            if (String.valueOf(account.accountId).equals(((JSONObject) member).getString("userId"))) {
                return (JSONObject) member;
            }
        }
        return null;
    }
}
