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
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.activities.MessageMenuTest;
import com.alibaba.android.dingtalkim.activities.PlusPanelTest;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingConfirmActivity;
import com.alibaba.taurus.avmeeting.impl.ui.fragment.AVCalledConfirmFragment;
import com.alibaba.taurus.avmeeting.impl.ui.fragment.AVMeetingConfirmFragment;
import com.alibaba.taurus.web.WebPages;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.obravex.meeting.api.AMSDKMeetingStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.Records;

/**
 * A meeting's or a call's invitees are rung. Each signs in and the server's notice
 * reaches the app over the IM engine: the ring page shows Alice and the meeting and its Camera
 * control's glyph, off and, tapped, on; Carol declines (the server holds her refused and her
 * ring's event), a call rings Erin on the call's page, Dave's ring page closes when Alice ends
 * her meeting before he answers, and Bob joins (the server holds him joined). Alice's
 * video call to Frank from their chat's "+" panel shows her calling page readable; Frank answers
 * her voice call from the panel on his phone: her page shows him and the call's time; Frank answers
 * her voice call: his in-call page, its microphone, camera and hang-up. The ring pages
 * show her organisation and post under her name (the organisation alone when she has no post).
 * A chat call's calling page and both sides' in-call pages name the peer's post.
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
        Records.Account frank = records.addAccount("frank", "Secret-123", "Frank", office);
        frank.staff.fields.put("post", "Compositor");
        Application app = AgreedStart.signIn(records, alice);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Alice's record holds a post, but not when she rings Dave.
        alice.staff.fields.put("post", "Director");
        CreateMeetingResp weekly = create("Weekly", "voice", bob.accountId + "," + carol.accountId);
        alice.staff.fields.remove("post");
        CreateMeetingResp review = create("Review", "voice", String.valueOf(dave.accountId));
        alice.staff.fields.put("post", "Director");
        create("Call", "voiceCall", String.valueOf(erin.accountId));
        CreateMeetingResp call = create("Call", "voiceCall", String.valueOf(frank.accountId));
        JSONObject meeting = records.list("calendar.meeting").get(0);

        // Alice video-calls Frank from their chat's "+" panel (its meeting entry, the
        // call sheet's Video call): her calling page shows Frank's name and Cancel readable, with
        // no camera frame drawn; Frank declines on his phone, and her page reads that he declined.
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Frank", null, null, 1, frank.accountId);
        ChatMsgActivity chat = MessageMenuTest.openFromTheConversationTab();
        int videoMeetings = records.list("calendar.meeting").size();
        Activity calling = call(chat, app.getString(R.string.av_item_video_call));
        TextView cancel = (TextView) ((ViewGroup) calling.findViewById(R.id.av_cancel_call_layout)).getChildAt(1);
        MeetingInMeetingJobTest.assertReadable(calling.getWindow().getDecorView(), new String[] {"Frank", app.getString(R.string.cancel)},
                calling.findViewById(R.id.caller_name), cancel);
        MeetingInMeetingJobTest.waitAsAUser(() -> records.list("calendar.meeting").size() > videoMeetings
                && member(records.list("calendar.meeting").get(videoMeetings), alice) != null);
        post(records.signIn(frank, 7200), "refuseMeeting", records.list("calendar.meeting").get(videoMeetings).getString("meetingUuid"));
        MeetingInMeetingJobTest.waitAsAUser(calling::isFinishing);
        Activity declined = AgreedStart.openNextStarted();
        // The end page reads Frank and the decline on the call pages' dark background,
        // shows his avatar and no recall or phone (the code shows them for no answer); its close, by finger, closes it.
        MeetingInMeetingJobTest.assertReadable(declined.getWindow().getDecorView(), new String[] {"Frank", app.getString(R.string.av_call_finish_reason_refused)},
                declined.findViewById(R.id.caller_name), declined.findViewById(R.id.av_call_state));
        Tappable.check("Frank's avatar", declined.findViewById(R.id.caller_avatar), null);
        assertTrue(!declined.findViewById(R.id.av_recall_text).isShown() && !declined.findViewById(R.id.av_call_phone_text).isShown());
        View close = Tappable.check("close", declined.findViewById(R.id.av_call_close_layout), null);
        assertTrue(close.getWidth() + "x" + close.getHeight(), Math.min(close.getWidth(), close.getHeight()) >= 48 * app.getResources().getDisplayMetrics().density);
        Tappable.tap(close);
        assertTrue(declined.isFinishing());
        AgreedStart.closeFinished();
        // The caller's side: Alice voice-calls Frank; he answers on his phone, and her
        // page shows him and the call's time running. Her calling page, then her in-call page, name his post.
        int meetings = records.list("calendar.meeting").size();
        Activity voiceCall = call(chat, app.getString(R.string.av_item_audio_call));
        assertEquals("Compositor", position(voiceCall));
        MeetingInMeetingJobTest.waitAsAUser(() -> records.list("calendar.meeting").size() > meetings
                && member(records.list("calendar.meeting").get(meetings), alice) != null);
        JSONObject voice = records.list("calendar.meeting").get(meetings);
        // Her phone is in the call (its session holds the meeting) before he answers.
        MeetingInMeetingJobTest.waitAsAUser(() -> MeetingSessionManager.INSTANCE.getJoinConfig() != null
                && voice.getString("meetingCode").equals(MeetingSessionManager.INSTANCE.getJoinConfig().getMeetingCode()));
        post(records.signIn(frank, 7200), "govJoinMeeting", voice.getString("meetingUuid"));
        post(records.signIn(frank, 7200), "joinSuccess", voice.getString("meetingUuid"));
        MeetingInMeetingJobTest.waitAsAUser(() -> voiceCall.findViewById(R.id.tvElapsedTime) != null
                && voiceCall.<TextView>findViewById(R.id.tvElapsedTime).getText().toString().matches("\\d+:\\d[1-9]") && "Compositor".equals(position(voiceCall)));
        TextView callee = voiceCall.findViewById(R.id.caller_name), clock = voiceCall.findViewById(R.id.tvElapsedTime);
        assertEquals("Frank/Compositor", callee.getText() + "/" + position(voiceCall));
        assertTrue("the call's time: " + clock, callee.isShown() && clock.isShown() && clock.getText().toString().matches("\\d+:\\d[1-9]"));
        MeetingInMeetingJobTest.tap(voiceCall.findViewById(R.id.av_cancel_call_layout));
        MeetingInMeetingJobTest.waitAsAUser(voiceCall::isFinishing);
        AgreedStart.closeFinished();
        // Each invitee signs in on this phone, whose home screen is open.
        AgreedStart.openHome();

        Activity carolsRing = ringPage(carol);
        assertTrue(((VideoMeetingConfirmActivity) carolsRing).getSupportFragmentManager().getFragments().get(0) instanceof AVMeetingConfirmFragment);
        String texts = AgreedStart.texts(carolsRing.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Alice\n") && texts.contains("Weekly\n") && texts.contains(weekly.meetingCode));
        // Under her name, her organisation and post, readable.
        MeetingInMeetingJobTest.assertReadable(carolsRing.getWindow().getDecorView(), new String[] {"Alice", "Example Bureau", "Director"},
                carolsRing.findViewById(R.id.invite_name), carolsRing.findViewById(R.id.invite_org), carolsRing.findViewById(R.id.invite_position));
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
        MeetingInMeetingJobTest.assertReadable(erinsRing.getWindow().getDecorView(), new String[] {"Alice", "Example Bureau", "Director"},
                erinsRing.findViewById(R.id.caller_name), erinsRing.findViewById(R.id.caller_org), erinsRing.findViewById(R.id.caller_position));
        MeetingInMeetingJobTest.tap(erinsRing.findViewById(R.id.av_reject_layout));
        AgreedStart.closeFinished();

        // Alice, on her other device, is in her call to Frank; Frank answers. His
        // in-call page fills the screen and shows Alice and the call's time, its controls apart;
        // microphone, camera and hang-up by finger (the server holds each, and the leave).
        post(records.signIn(alice, 7200), "joinSuccess", call.meetingUuid);
        Activity franksRing = ringPage(frank);
        MeetingInMeetingJobTest.tap(franksRing.findViewById(R.id.av_answer_call_layout));
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity inCall = AgreedStart.openNextStarted();
        JSONObject called = records.list("calendar.meeting").stream().filter(m -> call.meetingUuid.equals(m.getString("meetingUuid"))).findFirst().get();
        TextView peer = inCall.findViewById(R.id.caller_name);
        TextView time = inCall.findViewById(R.id.tvElapsedTime);
        MeetingInMeetingJobTest.waitAsAUser(() -> member(called, frank) != null && "joined".equals(member(called, frank).getString("status"))
                && peer.isShown() && "Alice".contentEquals(peer.getText()) && "Director".equals(position(inCall)) && time.getText().toString().matches("\\d+:\\d\\d(:\\d\\d)?"));
        assertEquals("Alice/Director", peer.getText() + "/" + position(inCall));
        assertTrue("the call's time: " + time.getText(), time.isShown() && time.getText().toString().matches("\\d+:\\d\\d(:\\d\\d)?"));
        View page = inCall.findViewById(R.id.caller_info).getRootView();
        assertEquals(page.getHeight(), ((View) inCall.findViewById(R.id.caller_info).getParent()).getHeight());
        View mic = inCall.findViewById(R.id.asv_microphone), cameraSwitch = inCall.findViewById(R.id.asv_camera), hangUp = inCall.findViewById(R.id.av_cancel_call_layout);
        View[] apart = {inCall.findViewById(R.id.caller_info), mic, cameraSwitch, hangUp};
        for (int i = 0; i < apart.length; i++) {
            for (int j = i + 1; j < apart.length; j++) {
                assertTrue(i + " overlaps " + j, !Rect.intersects(onScreen(apart[i]), onScreen(apart[j])));
            }
        }
        MeetingInMeetingJobTest.tap(mic);
        MeetingInMeetingJobTest.waitAsAUser(() -> member(called, frank).getBooleanValue("audioMuted"));
        assertTrue(member(called, frank).getBooleanValue("audioMuted"));
        MeetingInMeetingJobTest.tap(cameraSwitch);
        MeetingInMeetingJobTest.waitAsAUser(() -> Boolean.FALSE.equals(member(called, frank).getBoolean("videoMuted")));
        assertEquals(Boolean.FALSE, member(called, frank).getBoolean("videoMuted"));
        MeetingInMeetingJobTest.tap(hangUp);
        // Hanging up a call ends it for both (the signalling host's hang-up for all).
        MeetingInMeetingJobTest.waitAsAUser(() -> "finished".equals(called.getString("meetingStatus")) && inCall.isFinishing());
        assertEquals("finished", called.getString("meetingStatus"));
        assertTrue(inCall.isFinishing());
        AgreedStart.closeFinished();

        Activity davesRing = ringPage(dave);
        texts = AgreedStart.texts(davesRing.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Review\n"));
        // Rung while her record held no post: her organisation alone.
        assertEquals("Example Bureau/", ((TextView) davesRing.findViewById(R.id.invite_org)).getText() + "/"
                + ((TextView) davesRing.findViewById(R.id.invite_position)).getText());
        // Alice, on her other device, ends the meeting before Dave answers.
        post(records.signIn(alice, 7200), "finishMeeting", review.meetingUuid);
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

    /** A finger on the chat's "+" panel's meeting entry, then on the call sheet's item: the calling page. */
    static Activity call(ChatMsgActivity chat, String item) throws Exception {
        PlusPanelTest.tapInPanel(chat, R.string.avmeeting_cloud_meeting_title);
        MeetingInMeetingJobTest.waitAsAUser(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AgreedStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(item + "\n"));
        MeetingInMeetingJobTest.tap(WebPages.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AgreedStart.openNextStarted();
    }

    /** The session's other device calls the meeting path for the meeting. */
    public static void post(Records.Session session, String path, String meetingUuid) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8080/gov/meeting/" + path + "?access_token="
                + session.accessToken + "&meetingUuid=" + meetingUuid).post(RequestBody.create(null, new byte[0])).build()).execute().close();
    }

    /** The post a call's page shows under its peer's name ("" where it shows none). */
    private static String position(Activity page) {
        TextView post = page.findViewById(R.id.caller_position);
        return post.isShown() ? post.getText().toString() : "";
    }

    private static Rect onScreen(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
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
