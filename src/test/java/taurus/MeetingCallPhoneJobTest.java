package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.activities.MessageMenuTest;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import server.Records;

/**
 * Alice's voice call from a chat's "+" panel goes unanswered. To Frank, whose record
 * holds a mobile, the waiting page shows its "try their phone" tip, the end page its Phone call
 * row, and a finger on Phone call opens the dialer on his number; to Grace, who has none, neither.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MeetingCallPhoneJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void anUnansweredCallOffersTheCalleesPhone() throws Exception {
        Records records = new Records();
        Records.Organisation office = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", office);
        Records.Account frank = records.addAccount("frank", "Secret-123", "Frank", office);
        Records.Account grace = records.addAccount("grace", "Secret-123", "Grace", office);
        frank.staff.fields.put("mobile", "5550123");
        Application app = AgreedStart.signIn(records, alice);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        Activity calling = unansweredCall(frank);
        // the tip shows while Frank's phone rings (before the ring times out)
        MeetingInMeetingJobTest.waitAsAUser(() -> calling.findViewById(R.id.av_calling_later_tip).isShown() || calling.isFinishing());
        MeetingInMeetingJobTest.assertReadable(calling.getWindow().getDecorView(), new String[] {
                app.getString(R.string.avmeeting_calling_later_tip_content), app.getString(R.string.av_item_phone_call)},
                calling.findViewById(R.id.av_calling_later_tip_label), calling.findViewById(R.id.av_calling_later_tip_btn));
        Activity ended = noAnswer(calling, "Frank");
        Tappable.tap(Tappable.check("Phone call", ended.findViewById(R.id.av_call_phone_text), app.getString(R.string.av_item_phone_call)));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(dial), dial != null && Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals("tel:5550123", dial.getDataString());
        Tappable.tap(ended.findViewById(R.id.av_call_close_layout));
        AgreedStart.closeFinished();

        // Grace's record holds no mobile: neither the tip nor the Phone call row.
        Activity toGrace = unansweredCall(grace);
        Activity graceEnded = noAnswer(toGrace, "Grace");
        assertTrue(toGrace.findViewById(R.id.av_calling_later_tip).getVisibility() != View.VISIBLE && !graceEnded.findViewById(R.id.av_call_phone_text).isShown());
    }

    /** Alice voice-calls the account from their chat's "+" panel: her calling page. */
    private static Activity unansweredCall(Records.Account callee) throws Exception {
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, callee.staff.name, null, null, 1, callee.accountId);
        ChatMsgActivity chat = MessageMenuTest.openFromTheConversationTab();
        return MeetingRingJobTest.call(chat, chat.getString(R.string.av_item_audio_call));
    }

    /** The ring times out (the app's own minute): the end page reads the callee, No answer, and offers Call again. */
    private static Activity noAnswer(Activity calling, String callee) throws Exception {
        MeetingInMeetingJobTest.waitAsAUser(calling::isFinishing);
        Activity ended = AgreedStart.openNextStarted();
        assertEquals(callee, ended.<TextView>findViewById(R.id.caller_name).getText().toString());
        Tappable.check("Call again", ended.findViewById(R.id.av_recall_text), ended.getString(R.string.av_call_recall));
        assertEquals(ended.getString(R.string.av_callee_no_answer), ended.<TextView>findViewById(R.id.av_call_state).getText().toString());
        return ended;
    }
}
