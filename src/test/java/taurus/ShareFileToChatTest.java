/*
 * Seeds an organisation space holding one PDF and a chat between two accounts, then calls
 * shareDiskFileToIM from the disk's web page with that file. The test picks Bob's chat in the
 * picker and presses send in the share dialog. It then checks the success toast, the single
 * message in the chat, a copy of the file outside the original space that keeps the media id, and
 * the page's answer. find locates the rows and labels by their exact text.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.web.WebPages;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.im.share.ShareDialogActivityV2;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.Records;

/**
 * Sharing a file to a chat: after the sign-in the disk's page shares one of its files
 * to a chat (shareDiskFileToIM); the user picks the chat with Bob among the recent chats and sends
 * in the share dialog; the file is saved into the chat's space and its file message arrives in the
 * chat, and the page is told it went.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareFileToChatTest {

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so the next test does not meet this test's server.
        AgreedStart.stopServer();
    }

    @Test
    public void aDiskFileSharedToAChatArrivesThere() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        JSONObject space = new JSONObject();
        space.put("type", "org");
        space.put("belongId", bureau.id);
        space.put("name", "Example Bureau");
        space.put("spaceType", 1);
        records.add("docs.space", space);
        JSONObject report = new JSONObject();
        // The space's id is read only after records.add, so that call must have set it.
        report.put("spaceId", space.getString("id"));
        report.put("parentId", "0");
        report.put("name", "report.pdf");
        report.put("extension", "pdf");
        // The same media id must turn up on the copy saved into the chat's space.
        report.put("mediaId", "@report-media");
        report.put("size", 1234L);
        report.put("encrypted", false);
        records.add("docs.dentry", report);
        Application app = AgreedStart.signIn(records, alice);
        // A one-element array lets the anonymous callback store the conversation. onException does
        // nothing, so a failed creation leaves chat[0] null.
        Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        // Runs the creation callback before the web page is opened.
        AgreedStart.idle();

        WebView webView = WebPages.open("https://portal.example.com/disk/index.html");
        // The file's own JSON is sent as the only entry of files, with "1" as the call id that
        // WebPages.answer reads back at the end.
        WebPages.call(webView, "shareDiskFileToIM", "{\"files\":[" + report.toJSONString() + "]}", "1");

        // The picker of recent chats: the user taps the chat with Bob.
        Activity picker = AgreedStart.openNextStarted();
        // Polls at most 100 times, 100 ms of looper time each, so the picker gets up to ten
        // simulated seconds to list the chat.
        for (int i = 0; i < 100 && find(picker.getWindow().getDecorView(), "Bob") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View row = find(picker.getWindow().getDecorView(), "Bob");
        assertNotNull("the picker lists the chat: " + AgreedStart.texts(picker.getWindow().getDecorView()), row);
        // The matched text view may not handle clicks itself, so this climbs to the nearest
        // clickable ancestor.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AgreedStart.idle();
        Activity dialog = AgreedStart.openNextStarted();
        assertEquals(ShareDialogActivityV2.class, dialog.getClass());
        assertNotNull(find(dialog.getWindow().getDecorView(), "report.pdf"));
        dialog.findViewById(AppResources9.IdResources.btn_send).performClick();
        // Advances the paused looper half a second so the send and its toast complete before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(app.getString(R.string.disk_share_success), ShadowToast.getTextOfLatestToast());

        List<Message> kept = new ArrayList<>();
        // Asks for up to 20 messages; exactly one must come back.
        chat[0].listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        assertEquals("the chat holds the file message", 1, kept.size());
        assertEquals(6003, kept.get(0).messageContent().type());
        // The file was saved into the chat's space, with the same media.
        JSONObject copy = null;
        // Any dentry outside the organisation space counts as the copy. The loop keeps the last
        // match, which is the copy when only one exists.
        for (JSONObject dentry : AppServer.running().records().list("docs.dentry")) {
            if (!dentry.getString("spaceId").equals(space.getString("id"))) {
                copy = dentry;
            }
        }
        assertNotNull("a copy in the chat's space", copy);
        assertEquals("report.pdf", copy.getString("name"));
        assertEquals("@report-media", copy.getString("mediaId"));
        // The page's answer to call "1" must report errorCode "0".
        assertEquals("0", WebPages.answer(webView, "1").getJSONObject("data").getString("errorCode"));
    }

    /**
     * Depth-first, in child order: it returns the first TextView whose text equals the given
     * string exactly, or null if there is none.
     */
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
