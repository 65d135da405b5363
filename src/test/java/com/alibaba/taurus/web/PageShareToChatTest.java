package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.contactselect.ChatContactSelectActivity;
import com.alibaba.taurus.im.share.ShareDialogActivityV2;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Records;
import taurus.Router;

/**
 * Issue #38: a page shares a link to a chat (the shareToMessage JS API): the chat picker lists the
 * recent chats, the user picks one and sends in the share dialog; the link message is in that
 * chat and the page's callback is answered.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageShareToChatTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theSharedLinkArrivesInThePickedChat() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Application app = AgreedStart.signIn(records, alice);
        final Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        AgreedStart.idle();
        shadowOf(app).clearNextStartedActivities();
        Router.getInstance().build(Uri.parse("https://news.example.com/article.html")).navigation();
        StandInH5Activity page = (StandInH5Activity) AgreedStart.openNextStarted();
        WebView webView = (WebView) page.getH5Page().getContentView();

        Object bridge = shadowOf(webView).getJavascriptInterface("__nebulaBridge__");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"func\":\"shareToMessage\",\"data\":{\"title\":\"Budget 2027\",\"content\":\"The plan\","
                + "\"url\":\"https://news.example.com/budget.html\"},\"clientId\":\"6\"}");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity picker = AgreedStart.openNextStarted();
        assertEquals(ChatContactSelectActivity.class, picker.getClass());
        AgreedStart.waitUntil(() -> find(picker.getWindow().getDecorView(), "Bob") != null);
        View row = find(picker.getWindow().getDecorView(), "Bob");
        assertNotNull("the picker lists the recent chat", row);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AgreedStart.idle();
        Activity dialog = AgreedStart.openNextStarted();
        assertEquals(ShareDialogActivityV2.class, dialog.getClass());
        dialog.findViewById(R.id.btn_send).performClick();
        AgreedStart.waitUntil(dialog::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        final List<Message> kept = new ArrayList<>();
        chat[0].listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        assertEquals("the chat holds the shared link", 1, kept.size());
        MessageContent.LinkedContent link = (MessageContent.LinkedContent) kept.get(0).messageContent();
        assertEquals("Budget 2027", link.title());
        assertEquals("https://news.example.com/budget.html", link.url());
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue("the page is answered: " + script, script != null && script.startsWith("AlipayJSBridge._invokeJS("));
        JSONObject answer = JSON.parseObject(JSON.parseObject(script.substring("AlipayJSBridge._invokeJS(".length(), script.length() - 1), String.class));
        assertEquals("6", answer.getString("clientId"));
        assertEquals("0", answer.getJSONObject("data").getString("errorCode"));
    }

    /** The view showing this text, or null. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
