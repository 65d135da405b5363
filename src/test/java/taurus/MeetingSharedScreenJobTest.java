package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import server.Records;

/**
 * In a meeting Alice and Bob have joined, Bob shares his screen from his device
 * (his media connection tells the host): Alice's page shows the toast and the shared screen's page
 * naming him, which closes on its own when he stops; shared again, its back control by finger
 * returns to the meeting page. A share Alice starts by finger is what the host tells Bob's device.
 * Alice is in first; Bob's joining shows on her page, his hanging up takes him off.
 * Her page settled (a minute in), Bob and then Carol join: her Joined tab names each within a few seconds.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingSharedScreenJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aMembersShareIsShownToTheOthers() throws Exception {
        Records records = new Records();
        Records.Organisation office = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", office);
        Records.Account bob = records.addAccount("bob", "Secret-123", "Bob", office);
        Records.Account carol = records.addAccount("carol", "Secret-123", "Carol", office);
        Application app = AgreedStart.signIn(records, alice);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MeetingImBannerJobTest.createMeeting("Weekly", "voice");
        JSONObject meeting = records.list("calendar.meeting").get(0);
        // Alice's page joins the meeting by its code.
        WebView join = WebPages.open("https://portal.example.com/meeting/join.html");
        WebPages.call(join, "pushWindow", "{\"url\":\"taurus://taurusclient/action/avmeeting/join?meetingCode=" + meeting.getString("meetingCode") + "\"}", "1");
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity session = AgreedStart.openNextStarted();
        TextView count = session.findViewById(R.id.meeting_session_count);
        MeetingInMeetingJobTest.waitAsAUser(() -> app.getString(R.string.meeting_session_count, 1).contentEquals(count.getText()));
        long settled = SystemClock.uptimeMillis() + 60_000;
        MeetingInMeetingJobTest.waitAsAUser(() -> SystemClock.uptimeMillis() >= settled);
        // Bob's device joins (the server's join, the signalling host's member list) and its media
        // connection asks the host for the room's streams, as his app does: Alice's page names him.
        Records.Session bobSession = records.signIn(bob, 7200);
        MeetingRingJobTest.post(bobSession, "govJoinMeeting", meeting.getString("meetingUuid"));
        String bobUuid = meeting.getJSONArray("members").getJSONObject(1).getString("memberUuid");
        List<String> told = new CopyOnWriteArrayList<>();
        WebSocket bobs = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://" + meeting.getString("meetingDomain")).build(),
                new WebSocketListener() {
                    public void onMessage(WebSocket socket, String text) { told.add(text); }
                });
        // Bob's microphone is off (his device tells the host): his tile's muted slot shows beside his name.
        bobs.send(new JSONObject().fluentPut("topic", "meeting_control").fluentPut("messageType", "mute").fluentPut("requestId", "mute").fluentPut("from", new JSONObject().fluentPut("sessionId", bobUuid))
                .fluentPut("body", new JSONObject().fluentPut("memberUuid", bobUuid).fluentPut("status", true)).toJSONString());
        bobs.send(request(bobUuid, "memberlist", null));
        bobs.send(request(bobUuid, "publishers", null));
        joins(session, 2, "Alice (host, me)\nBob\n");
        // Carol's device joins too: Alice's page names her beside Bob.
        Records.Session carolSession = records.signIn(carol, 7200);
        MeetingRingJobTest.post(carolSession, "govJoinMeeting", meeting.getString("meetingUuid"));
        String carolUuid = meeting.getJSONArray("members").getJSONObject(2).getString("memberUuid");
        WebSocket carols = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://" + meeting.getString("meetingDomain")).build(), new WebSocketListener() {});
        carols.send(request(carolUuid, "memberlist", null));
        joins(session, 3, "Alice (host, me)\nBob\nCarol\n");

        View share = session.findViewById(R.id.meeting_session_share);
        for (int time = 1; time <= 2; time++) {
            ShadowToast.reset();
            bobs.send(request(bobUuid, "publish", "screen-" + bobUuid));
            MeetingInMeetingJobTest.waitAsAUser(() -> sharedScreen(session) != null);
            assertEquals(app.getString(R.string.avmeeting_tip_screen_share, "Bob"), ShadowToast.getTextOfLatestToast());
            Tappable.check("the shared screen's title", sharedScreen(session), app.getString(R.string.avmeeting_tip_share_screen, "Bob"));
            // The shared screen reads the right way round, not mirrored.
            View screen = session.findViewById(R.id.screenAreaVideo).findViewById(R.id.meeting_light_texture_view);
            assertEquals(1f, screen.getScaleX(), 0f);
            // The title reads whole beside the time, and the presenter tile's name is clear of its glyphs.
            Layout title = sharedScreen(session).getLayout();
            assertEquals("the title's cut letters", 0, title.getEllipsisCount(title.getLineCount() - 1));
            View tile = session.findViewById(R.id.screenPresenter);
            Rect name = new Rect();
            tile.findViewById(R.id.txtVideoOnParticipantName).getGlobalVisibleRect(name);
            for (View glyph : new View[] {tile.findViewById(R.id.imgAudioState), ((ViewGroup) tile.findViewById(R.id.menu_toolbar_end)).getChildAt(0)}) {
                Rect at = new Rect();
                boolean shown = glyph.getGlobalVisibleRect(at);
                assertTrue("the name " + name + " beside a glyph " + at, shown && !Rect.intersects(name, at));
            }
            // His microphone is muted and his camera off (never turned on): each slot shows, drawing its own glyph.
            int[] ink = new int[2];
            for (int i = 0; i < 2; i++) {
                View slot = tile.findViewById(i == 0 ? R.id.imgAudioState : R.id.imgVideo);
                Bitmap drawn = Bitmap.createBitmap(Math.max(1, slot.getWidth()), Math.max(1, slot.getHeight()), Bitmap.Config.ARGB_8888);
                slot.draw(new Canvas(drawn));
                ink[i] = slot.isShown() ? drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) : 0;
            }
            assertTrue("the slots' middles " + Integer.toHexString(ink[0]) + " " + Integer.toHexString(ink[1]), Color.alpha(ink[0]) > 0 && Color.alpha(ink[1]) > 0 && ink[0] != ink[1]);
            if (time == 2) {
                View back = Tappable.check("back", session.findViewById(R.id.imgBackScreenHandle), null);
                assertTrue(back.getWidth() + "x" + back.getHeight(), Math.min(back.getWidth(), back.getHeight()) >= 48 * app.getResources().getDisplayMetrics().density);
                Tappable.tap(back);
                assertNull(sharedScreen(session));
            }
            // Bob stops: the shared screen's page closes on its own (the second time, it was closed).
            bobs.send(request(bobUuid, "unpublish", "screen-" + bobUuid));
            MeetingInMeetingJobTest.waitAsAUser(() -> sharedScreen(session) == null
                    && MeetingSessionManager.INSTANCE.getMeetingManager().getOnlineClients().size() == 3);
            assertNull(sharedScreen(session));
        }

        // A presenter with a long name: her tile shows it on one line, ending in an ellipsis, clear of the avatar.
        Records.Session maxSession = records.signIn(records.addAccount("max", "Secret-123", "Maximiliana Fairweather-Oyelowo", office), 7200);
        MeetingRingJobTest.post(maxSession, "govJoinMeeting", meeting.getString("meetingUuid"));
        String maxUuid = meeting.getJSONArray("members").getJSONObject(3).getString("memberUuid");
        WebSocket maxs = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://" + meeting.getString("meetingDomain")).build(), new WebSocketListener() { });
        maxs.send(request(maxUuid, "memberlist", null));
        // Her row in the Joined tab (below the list's fold) before she shares, as a user sees her join.
        RecyclerView joined = (RecyclerView) ((ViewGroup) session.findViewById(R.id.member_list_view_pager)).getChildAt(0);
        MeetingInMeetingJobTest.waitAsAUser(() -> joined.getAdapter().getItemCount() == 4);
        maxs.send(request(maxUuid, "publish", "screen-" + maxUuid));
        MeetingInMeetingJobTest.waitAsAUser(() -> sharedScreen(session) != null);
        assertEquals(app.getString(R.string.avmeeting_tip_share_screen, "Maximiliana Fairweather-Oyelowo"), sharedScreen(session).getText().toString());
        View tile = session.findViewById(R.id.screenPresenter);
        TextView longName = tile.findViewById(R.id.txtVideoOnParticipantName);
        Rect nameAt = new Rect(), tileAt = new Rect(), avatarAt = new Rect();
        longName.getGlobalVisibleRect(nameAt);
        tile.getGlobalVisibleRect(tileAt);
        tile.findViewById(R.id.videoOffAvatar).getGlobalVisibleRect(avatarAt);
        assertEquals("the long name's lines, its cut letters, in the tile, clear of the avatar",
                "1 true true false", longName.getLayout().getLineCount() + " " + (longName.getLayout().getEllipsisCount(0) > 0) + " " + tileAt.contains(nameAt) + " " + Rect.intersects(nameAt, avatarAt));
        maxs.send(request(maxUuid, "unpublish", "screen-" + maxUuid));
        MeetingRingJobTest.post(maxSession, "departMeeting", meeting.getString("meetingUuid"));
        maxs.close(1000, null);
        MeetingInMeetingJobTest.waitAsAUser(() -> sharedScreen(session) == null && app.getString(R.string.meeting_session_count, 3).contentEquals(count.getText()));

        // Alice shares by finger: the host tells Bob's device of her screen's stream.
        MeetingInMeetingJobTest.tap(share);
        MeetingInMeetingJobTest.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent capture = shadowOf(session).getNextStartedActivityForResult().intent;
        shadowOf(session).receiveResult(capture, Activity.RESULT_OK, new Intent());
        JSONObject aliceMember = meeting.getJSONArray("members").getJSONObject(0);
        String aliceScreen = "screen-" + aliceMember.getString("memberUuid");
        MeetingInMeetingJobTest.waitAsAUser(() -> told.stream().anyMatch(text -> text.contains(aliceScreen)));
        assertEquals(aliceScreen, aliceMember.getString("screenShare"));
        assertTrue(told.stream().anyMatch(text -> text.contains("\"publishers\"") && text.contains(aliceScreen)));
        // Bob and Carol hang up (the server's leave, their devices' connections closed): Alice's page drops them.
        MeetingRingJobTest.post(bobSession, "departMeeting", meeting.getString("meetingUuid"));
        bobs.close(1000, null);
        MeetingRingJobTest.post(carolSession, "departMeeting", meeting.getString("meetingUuid"));
        carols.close(1000, null);
        MeetingInMeetingJobTest.waitAsAUser(() -> app.getString(R.string.meeting_session_count, 1).contentEquals(count.getText())
                && MeetingByCodeJobTest.joinedNames(session).equals("Alice (host, me)\n"));
        assertEquals(app.getString(R.string.meeting_session_count, 1) + " Alice (host, me)\n", count.getText() + " " + MeetingByCodeJobTest.joinedNames(session));
        assertEquals("left", meeting.getJSONArray("members").getJSONObject(1).getString("status"));
        String left = app.getString(R.string.meeting_message_left);
        MeetingInMeetingJobTest.waitAsAUser(() -> MeetingByCodeJobTest.notJoined(session).contains("Carol"));
        assertEquals("Bob " + left + "\nCarol " + left + "\nMaximiliana Fairweather-Oyelowo " + left + "\n", MeetingByCodeJobTest.notJoined(session));
    }

    /** A member's joining: within a few seconds of the app's clock, Alice's page counts and her Joined tab names them. */
    private static void joins(Activity session, int members, String joined) throws InterruptedException {
        long at = SystemClock.uptimeMillis();
        TextView count = session.findViewById(R.id.meeting_session_count);
        String expected = session.getString(R.string.meeting_session_count, members) + " " + joined;
        MeetingInMeetingJobTest.waitAsAUser(() -> expected.equals(count.getText() + " " + MeetingByCodeJobTest.joinedNames(session)));
        assertEquals(expected, count.getText() + " " + MeetingByCodeJobTest.joinedNames(session));
        assertTrue("named after " + (SystemClock.uptimeMillis() - at) + " ms", SystemClock.uptimeMillis() - at < 5000);
    }

    /** The shared screen's page's title, while the page is shown. */
    private static TextView sharedScreen(Activity session) {
        TextView title = session.findViewById(R.id.titleInfo);
        return title != null && title.isShown() ? title : null;
    }

    /** A request of Bob's device to the signalling host, as his app sends it. */
    private static String request(String uuid, String type, String stream) {
        return new JSONObject().fluentPut("topic", "memberlist".equals(type) ? "status" : "rtc").fluentPut("messageType", type)
                .fluentPut("requestId", type).fluentPut("from", new JSONObject().fluentPut("sessionId", uuid))
                .fluentPut("body", new JSONObject().fluentPut("streamId", stream)).toJSONString();
    }
}
