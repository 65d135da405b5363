package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingConfirmActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.Records;
import taurus.MeetingInMeetingJobTest;
import taurus.MeetingRingJobTest;

/**
 * The contacts: the Call button of a colleague's profile offers
 * the caller's sheet, titled "Call Bob": its Phone call (his staff record has a mobile) opens the
 * dialer on that number (read from the server, encrypted with the app's key, and decrypted), and
 * its Voice call places an in-app call that rings him, his ring page showing Alice.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ContactCallTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theCallButtonDialsTheMobileOrRingsTheMember() throws Exception {
        Records records = new Records();
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", records.addOrganisation("Example Bureau"));
        bob.staff.fields.put("mobile", "13800138000");
        bob.staff.fields.put("post", "Clerk");
        Activity profile = ContactProfileTest.openProfileOf(records, bob);
        Application app = profile.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        shadowOf(app).clearNextStartedActivities();
        View sheet = callSheet(profile);
        MeetingInMeetingJobTest.tap(ContactProfileTest.withText(sheet, app.getString(R.string.av_item_phone_call)));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertNotNull("Phone call opens the dialer", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());

        // Voice call: the calling page names Bob's organisation and post (from his
        // profile); Bob declines on his phone, and the end page names them too.
        Activity calling = voiceCall(profile);
        assertCallee(calling, bob);
        String caller = "\"userId\":\"" + records.account("alice").accountId + "\"";
        AgreedStart.waitUntil(() -> !records.list("calendar.meeting").isEmpty()
                && records.list("calendar.meeting").get(0).getJSONArray("members").toJSONString().contains(caller));
        String uuid = records.list("calendar.meeting").get(0).getString("meetingUuid");
        MeetingRingJobTest.post(records.signIn(bob, 7200), "refuseMeeting", uuid);
        MeetingInMeetingJobTest.waitAsAUser(calling::isFinishing);
        Activity end = AgreedStart.openNextStarted();
        assertCallee(end, bob);
        MeetingInMeetingJobTest.tap(end.findViewById(R.id.av_call_close_layout));
        AgreedStart.closeFinished();

        // Voice call again: the call's page calls Bob, whose phone rings with Alice calling.
        voiceCall(profile);
        AgreedStart.waitUntil(() -> records.list("calendar.meeting").size() > 1);
        assertEquals("[\"" + bob.accountId + "\"]", records.list("calendar.meeting").get(1).getJSONArray("invited").toJSONString());
        AgreedStart.switchTo(bob);
        // The ring page opens half a second after the notice, as the app's clock runs.
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(app).peekNextStartedActivity() != null
                    && VideoMeetingConfirmActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        });
        Activity ring = AgreedStart.openNextStarted();
        assertEquals("Alice", ((TextView) ring.findViewById(R.id.caller_name)).getText().toString());
    }

    private static Activity voiceCall(Activity profile) throws Exception {
        MeetingInMeetingJobTest.tap(ContactProfileTest.withText(callSheet(profile), profile.getString(R.string.av_item_audio_call)));
        AgreedStart.waitUntil(() -> shadowOf(profile.getApplication()).peekNextStartedActivity() != null);
        return AgreedStart.openNextStarted();
    }

    /** The call's page names the callee's organisation and post. */
    private static void assertCallee(Activity page, Records.Account callee) {
        TextView org = page.findViewById(R.id.caller_org), post = page.findViewById(R.id.caller_position);
        assertTrue(org.getText() + " / " + post.getText(), org.isShown() && post.isShown());
        assertEquals(callee.staff.organisation.name + " / " + callee.staff.fields.getString("post"), org.getText() + " / " + post.getText());
    }

    /** A finger on the profile's Call: the caller's sheet, titled with the callee's name. */
    private static View callSheet(Activity profile) throws Exception {
        ShadowDialog.reset();
        MeetingInMeetingJobTest.tap(ContactProfileTest.withText(profile.findViewById(R.id.bottom_action_area), "Call"));
        AgreedStart.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String texts = AgreedStart.texts(sheet);
        assertTrue(texts, texts.startsWith("Call Bob\n"));
        return sheet;
    }
}
