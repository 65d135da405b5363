package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import server.AppServer;
import server.Records;
import taurus.R;
import taurus.Router;
import taurus.SecretService;
import taurus.TaurusSdk;

/**
 * In a single chat, the "+" panel's Ding opens the new DING page with an empty
 * text field and the peer as receiver. Send with the text empty shows the page's tip and keeps
 * nothing; the text typed there reaches the server for the peer, and the peer's DING list reads it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class DingFromPlusPanelTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aDingTypedOnThePlusPanelsDingPageReachesThePeerWithItsText() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        AgreedStart.signIn(records, alice);
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        AgreedStart.idle();

        // The chat from its row; "+", Ding. The receiver is checked with the server first.
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        PlusPanelTest.tapInPanel(page, R.string.ding_alias);
        AgreedStart.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity dingPage = AgreedStart.openNextStarted();
        View form = dingPage.getWindow().getDecorView();
        AgreedStart.waitUntil(() -> AgreedStart.texts(form).contains("Bob"));
        EditText text = (EditText) Tappable.check("the DING's text field", dingPage.findViewById(R.id.ding_content_text), "");
        View send = Tappable.check("Send", dingPage.findViewById(R.id.right_item), null);

        // Send with the text empty: the page's tip, and the server keeps nothing.
        Tappable.tap(send);
        assertEquals(dingPage.getString(R.string.ding_attachent_emptymsg_tip), ShadowToast.getTextOfLatestToast());
        assertFalse("the page stays", dingPage.isFinishing());
        assertEquals("the server keeps no DING", 0, AppServer.running().records().list("ding").size());

        // The text typed, Send (the page takes one Send a second): the server keeps it for Bob.
        Thread.sleep(1100);
        Tappable.tap(text);
        text.append("bring the slides");
        Tappable.tap(send);
        AgreedStart.waitUntil(dingPage::isFinishing);
        List<JSONObject> dings = AppServer.running().records().list("ding");
        assertEquals("the server keeps one DING", 1, dings.size());
        JSONObject kept = dings.get(0);
        assertEquals(String.valueOf(bob.accountId), kept.getJSONArray("receiverIds").getString(0));
        String body = kept.getString("newDingBody");
        if ("ciphertext".equals(kept.getString("newDingTextType"))) {
            body = new String(TaurusSdk.getService(SecretService.class)
                    .decryptBytes(kept.getString("sourceId"), Base64.decode(body, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        }
        assertEquals("the DING keeps the typed text", "bring the slides", JSON.parseObject(body).getString("text"));

        // Bob's DING list reads the text.
        AgreedStart.switchTo(bob);
        Router.getInstance().build("/action/ding/list").navigation(page);
        AgreedStart.idle();
        View received = AgreedStart.openNextStarted().getWindow().getDecorView();
        AgreedStart.waitUntil(() -> MessageMenuTest.find(received, "bring the slides") != null);
        View row = MessageMenuTest.find(received, "bring the slides");
        assertNotNull("Bob's DING list's row reads the DING's text", row);
        // The row's body is the text, with no blank lines of other kinds of DING under it.
        View content = received.findViewById(R.id.read_unread_list_container);
        assertTrue(content.getHeight() + " px for a line of " + row.getHeight(), content.getHeight() < 2 * row.getHeight());
    }
}
