/*
 * Prepares a text file on disk, registers it in the records as media @report, signs in as Alice
 * and creates a chat with Bob. It then calls shareFileToMessage from a page with a URL on the test
 * server's upload port. The test follows the screens in order: the chat picker, a click on Bob,
 * the share dialog with its size and buttons, then Send. After the dialog finishes, it waits for
 * the page's answer and for the chat to list one message, whose extension carries the file name
 * and the downloaded size.
 */
package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.android.dingtalkim.activities.PlusPanelTest;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.AppServer;
import server.Records;

/**
 * Sharing a file out of a page: the page shares a file to a chat (shareFileToMessage):
 * the file is downloaded from its link, the user picks the chat and sends from the share dialog,
 * which shows the file's size and its Cancel and Send buttons by name; the file message is in that
 * chat and the page's callback is answered.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class PageShareFileToChatTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theSharedFileArrivesInThePickedChat() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        File kept = File.createTempFile("report", ".txt");
        // 1947 bytes: the share dialog shows the downloaded file's size as 1.9 KB.
        Files.write(kept.toPath(), "the report ".repeat(177).getBytes(StandardCharsets.UTF_8));
        JSONObject media = new JSONObject();
        media.put("id", "@report");
        media.put("contentType", "text/plain");
        media.put("path", kept.getAbsolutePath());
        // The media record points at the temp file's path, and its id @report is the last segment
        // of the share URL below.
        records.add("docs.media", media);
        Application app = AgreedStart.signIn(records, alice);
        // A one-slot array lets the anonymous callback hand the created conversation out to the
        // test.
        final Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        // Idling the looper lets the conversation creation finish before the page is opened.
        AgreedStart.idle();
        // Clearing the started-activity queue drops any start queued during sign-in, so the next
        // peek is the chat picker.
        shadowOf(app).clearNextStartedActivities();
        WebView webView = WebPages.open("https://news.example.com/article.html");

        WebPages.call(webView, "shareFileToMessage", "{\"fileName\":\"report.txt\",\"fileUrl\":\"http://"
                + AppServer.HOST + ":" + AppServer.UPLOAD_PORT + "/r/File/@report\"}", "7");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity picker = AgreedStart.openNextStarted();
        assertEquals(ChatContactSelectActivity.class, picker.getClass());
        // The chat list fills in after the picker opens, so the click waits until a clickable view
        // showing Bob exists.
        AgreedStart.waitUntil(() -> WebPages.clickable(picker.getWindow().getDecorView(), "Bob") != null);
        WebPages.clickable(picker.getWindow().getDecorView(), "Bob").performClick();
        AgreedStart.idle();
        Activity dialog = AgreedStart.openNextStarted();
        assertEquals(ShareDialogActivityV2.class, dialog.getClass());
        String shown = AgreedStart.texts(dialog.getWindow().getDecorView());
        // The newlines on both sides require 1.9 KB to be a text of its own among the collected
        // texts, not part of a longer one.
        assertTrue(shown, shown.contains("\n1.9 KB\n"));
        // the dialog's buttons say what they do
        assertEquals(app.getString(R.string.cancel), ((Button) dialog.findViewById(R.id.btn_cancel)).getText().toString());
        assertEquals(app.getString(R.string.send), ((Button) dialog.findViewById(R.id.btn_send)).getText().toString());
        dialog.findViewById(R.id.btn_send).performClick();
        AgreedStart.waitUntil(dialog::isFinishing);
        // Another 300 ms of main-looper time lets work posted with a delay after the dialog
        // finishes run before the wait for the page's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AgreedStart.waitUntil(() -> WebPages.answer(webView, "7") != null);

        List<Message> sent = new ArrayList<>();
        // listed fills sent with the chat's messages and returns their count; the wait is for a
        // count of exactly one.
        AgreedStart.waitUntil(() -> PlusPanelTest.listed(chat[0], sent) == 1);
        assertEquals("the chat holds the shared file", 1, sent.size());
        Map<String, String> file = ((MessageContent.CustomMessageContent) sent.get(0).messageContent()).extension();
        assertEquals("report.txt", file.get("fileName"));
        // fileSize is the downloaded byte count as a string, not the 1.9 KB shown in the dialog.
        assertEquals("the downloaded file's size", "1947", file.get("fileSize"));
        assertEquals("0", WebPages.answer(webView, "7").getJSONObject("data").getString("errorCode"));
    }
}
