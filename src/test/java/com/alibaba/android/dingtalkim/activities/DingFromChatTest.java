package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.nio.charset.StandardCharsets;
import java.util.List;

import server.AppServer;
import server.Records;
import taurus.R;
import taurus.Router;
import taurus.SecretService;
import taurus.TaurusSdk;

/**
 * The chat: signed in, in a single chat opened from its row, the message menu's
 * DING opens the DING page showing the message's text, the peer as its receiver and its options; a
 * finger turns the reminder on and Send sends it (the server keeps it for the peer, reminding), and
 * the DING list's sent tab shows it. The peer's banner and DING list read its text.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class DingFromChatTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aMessageDingedFromItsChatIsListedAsSentAndReachesThePeerWithItsText() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        AgreedStart.signIn(records, alice);
        final Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        AgreedStart.idle();
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage("meet at three").sendTo(chat[0], null);
        AgreedStart.idle();

        // The chat from its row; a finger's long press on the message, the menu's DING.
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        MessageMenuTest.longPress(MessageMenuTest.find(page.getMsgListView(), "meet at three"));
        Tappable.tap(MessageMenuTest.inMenu(page, page.getString(R.string.ding_alias)));
        // The receiver is checked with the server before the DING page opens.
        AgreedStart.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity dingPage = AgreedStart.openNextStarted();
        View form = dingPage.getWindow().getDecorView();
        AgreedStart.waitUntil(() -> AgreedStart.texts(form).contains("Bob"));
        // The page shows the DING's text, its receiver and its options; a finger turns the reminder on.
        Tappable.check("the DING's text", MessageMenuTest.find(form, "meet at three"), null);
        Tappable.check("the peer as the DING's receiver", MessageMenuTest.find(form, "Bob"), null);
        Tappable.check("the schedule option", dingPage.findViewById(R.id.ding_timer_include).findViewById(R.id.btn_toggle), null);
        ToggleButton remind = dingPage.findViewById(R.id.ding_notify_include).findViewById(R.id.btn_toggle);
        Tappable.check("the reminder's switch", remind, null);
        Tappable.tap(remind);
        assertTrue("the reminder is on", remind.isChecked());
        Tappable.check("the reminder's time", dingPage.findViewById(R.id.ding_choose_notifytime_container), null);

        Tappable.tap(Tappable.check("Send", dingPage.findViewById(R.id.right_item), null));
        AgreedStart.waitUntil(dingPage::isFinishing);
        assertTrue("the sent DING page closes", dingPage.isFinishing());
        List<JSONObject> dings = AppServer.running().records().list("ding");
        assertEquals("the server keeps one DING", 1, dings.size());
        assertEquals(String.valueOf(bob.accountId), dings.get(0).getJSONArray("receiverIds").getString(0));
        JSONObject kept = dings.get(0);
        assertTrue("the DING reminds", kept.getJSONArray("additionalTypes").contains("remind"));
        // Its text, as the app's secret service reads a body the sender marked ciphertext.
        String body = kept.getString("newDingBody");
        if ("ciphertext".equals(kept.getString("newDingTextType"))) {
            body = new String(TaurusSdk.getService(SecretService.class)
                    .decryptBytes(kept.getString("sourceId"), Base64.decode(body, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        }
        assertEquals("the DING keeps the message's text", "meet at three", JSON.parseObject(body).getString("text"));

        // The DING list (the app's /action/ding/list entry), its sent tab.
        Router.getInstance().build("/action/ding/list").navigation(page);
        AgreedStart.idle();
        Activity list = AgreedStart.openNextStarted();
        View shown = list.getWindow().getDecorView();
        Tappable.tap(MessageMenuTest.find(shown, list.getString(R.string.ding_list_tab_sent)));
        AgreedStart.waitUntil(() -> MessageMenuTest.find(shown, "meet at three") != null);
        assertNotNull("the sent tab lists the DING with its text", MessageMenuTest.find(shown, "meet at three"));

        // Bob, on his page, sees the banner with the DING's text; a finger on it opens
        // his DING list, whose row reads the text too.
        AgreedStart.switchTo(bob);
        AgreedStart.waitUntil(() -> AgreedStart.texts(shown).contains("Alice: meet at three"));
        assertTrue("the banner reads the DING's text", AgreedStart.texts(shown).contains("Alice: meet at three"));
        Tappable.tap(list.findViewById(R.id.ding_inapp_notification_content));
        View received = AgreedStart.openNextStarted().getWindow().getDecorView();
        AgreedStart.waitUntil(() -> MessageMenuTest.find(received, "meet at three") != null);
        assertNotNull("Bob's DING list's row reads the DING's text", MessageMenuTest.find(received, "meet at three"));
    }
}
