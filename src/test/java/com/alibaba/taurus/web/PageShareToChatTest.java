/*
 * Drives one share from start to finish on Robolectric's paused main looper. It seeds the records
 * with two accounts in one organisation, signs in as the first, and creates a conversation with
 * the second so the picker has a chat to list. It then feeds the page's bridge a shareToMessage
 * call and walks through the picker and the share dialog. Three checks follow, in order: the
 * message stored in the conversation, the JSON answer the page's last script got, and how the
 * link's row is laid out in the chat screen.
 */
package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Records;
import taurus.SessionEfficientModeUtils;

/**
 * A page shares a link to a chat (the shareToMessage JS API): the chat picker lists the
 * recent chats, the user picks one and sends in the share dialog; the link message is in that
 * chat and the page's callback is answered.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class PageShareToChatTest {

    /**
     * Runs after the test whether it passes or fails, so the next test does not start with this
     * one's server.
     */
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
        // A one-element array, because the anonymous callback can only write to an effectively
        // final local; it stays null if creation fails, since onException ignores the error.
        final Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        // The callback is delivered only once queued work runs, hence this idle before chat[0] is
        // used further down.
        AgreedStart.idle();
        // Forgets the activities started so far, so the next started activity peeked below is the
        // one the share call launches.
        shadowOf(app).clearNextStartedActivities();
        WebView webView = WebPages.open("https://news.example.com/article.html");

        // WebPages.call wraps func, data and clientId in one JSON object and hands it to the
        // bridge's native interface, as a page script would; clientId "6" is what the answer
        // checked at the end must echo.
        WebPages.call(webView, "shareToMessage",
                "{\"title\":\"Budget 2027\",\"content\":\"The plan\",\"url\":\"https://news.example.com/budget.html\"}", "6");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity picker = AgreedStart.openNextStarted();
        assertEquals(ChatContactSelectActivity.class, picker.getClass());
        // The row appears once the picker has loaded its chats; clickable climbs from the TextView
        // showing "Bob" to its first clickable ancestor, so the click reaches the row and not the
        // label.
        AgreedStart.waitUntil(() -> WebPages.clickable(picker.getWindow().getDecorView(), "Bob") != null);
        View row = WebPages.clickable(picker.getWindow().getDecorView(), "Bob");
        assertNotNull("the picker lists the recent chat", row);
        row.performClick();
        AgreedStart.idle();
        Activity dialog = AgreedStart.openNextStarted();
        assertEquals(ShareDialogActivityV2.class, dialog.getClass());
        dialog.findViewById(R.id.btn_send).performClick();
        // Finishing the dialog marks the send as handled; the extra 300 ms of main-looper time
        // lets work posted with a delay up to that run before the chat and the answer are checked.
        AgreedStart.waitUntil(dialog::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        final List<Message> kept = new ArrayList<>();
        chat[0].listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        // Exactly one message is expected, so both a doubled send and a lost one fail here; the
        // cast below fails if the message is not link content.
        assertEquals("the chat holds the shared link", 1, kept.size());
        MessageContent.LinkedContent link = (MessageContent.LinkedContent) kept.get(0).messageContent();
        assertEquals("Budget 2027", link.title());
        assertEquals("https://news.example.com/budget.html", link.url());
        // answer takes the page's last evaluated script, strips the bridge prefix and the closing
        // parenthesis, and parses the quoted JSON string inside; errorCode "0" is the success the
        // page is told.
        JSONObject answer = WebPages.answer(webView);
        assertEquals("6", answer.getString("clientId"));
        assertEquals("0", answer.getJSONObject("data").getString("errorCode"));

        // The chat, opened from the conversation tab, shows the link's card with its title; on a
        // phone's list the row is as tall as the card and the name line above it.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SessionFragment tab = SessionEfficientModeUtils.getSessionFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView chats = (ListView) tab.getView().findViewById(R.id.session_list);
        AgreedStart.waitUntil(() -> chats.getCount() > chats.getHeaderViewsCount());
        // Header views take the positions before the first real row; with one header, first is 1.
        int first = chats.getHeaderViewsCount();
        chats.performItemClick(chats.getAdapter().getView(first, null, chats), first, chats.getAdapter().getItemId(first));
        AgreedStart.idle();
        ListView messages = ((ChatMsgActivity) AgreedStart.openNextStarted()).getMsgListView();
        // 1080x1920 px is the 360x640 dp qualifier at xxhdpi's density of 3; measuring and laying
        // out gives the children real heights.
        messages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 1080, 1920);
        View linkRow = messages.getChildAt(messages.getHeaderViewsCount());
        TextView title = (TextView) linkRow.findViewById(R.id.chatting_content_tv_link_title);
        assertTrue("the card shows the link's title", title != null && title.isShown() && "Budget 2027".contentEquals(title.getText()));
        View card = linkRow.findViewById(R.id.container);
        View time = linkRow.findViewById(R.id.chatting_time_tv);
        // The name line's height, plus the time label's height only when it shows; a hidden time
        // label adds 0.
        int lines = linkRow.findViewById(R.id.tv_nick).getHeight() + (time.isShown() ? time.getHeight() : 0);
        // Allows two title lines of slack beyond card plus text; e.g. a 300 px card, 60 px of text
        // and a 50 px line height allow a row of up to 460 px.
        assertTrue("the link's row is " + linkRow.getHeight() + " px for a " + card.getHeight() + " px card and " + lines + " px of text",
                card.isShown() && linkRow.getHeight() <= card.getHeight() + lines + 2 * title.getLineHeight());
    }
}
