/*
 * Drives the chat picker end to end: against a local records server it signs alice in, creates one
 * single chat with each of 19 members, then has a web page call shareToMessage and opens the
 * picker that call starts. The first page must hold 22 items, and scrolling to the end must reach
 * the oldest chat without appending the 19 again. Member names come from char arithmetic, "Member
 * A" through "Member S". The server started by sign-in is stopped after each test.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.contactselect.ChatContactSelectActivity;
import com.alibaba.taurus.web.WebPages;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;

/**
 * The chat picker with 19 recent chats: its first page (the user's own row and the 19 chats)
 * fills a page, and scrolled to the end it lists each chat once (the 19 were listed again).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ChatPickerMoreTest {

    /**
     * Runs even when the test fails, so no server is left running for the next test.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void scrolledToTheEndThePickerListsEachChatOnce() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account[] members = new Records.Account[19];
        for (int i = 0; i < members.length; i++) {
            // 'A' + i gives "Member A" for i = 0 up to "Member S" for i = 18; the first page waits
            // for S, and the end must show A, the oldest.
            members[i] = records.addAccount("member" + i, "Secret-" + i, "Member " + (char) ('A' + i), bureau);
        }
        Application app = AgreedStart.signIn(records, alice);
        for (Records.Account member : members) {
            // Each chat is made with the member's name, type 1 and the member's account id.
            IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                public void onSuccess(Conversation data) { }
                public void onException(String code, String reason) { }
                public void onProgress(Conversation data, int progress) { }
            }, member.staff.name, null, null, 1, member.accountId);
            // Lets each creation's queued work run before the next one starts.
            AgreedStart.idle();
        }
        // Clears earlier starts so the next started activity is the one the share opens.
        shadowOf(app).clearNextStartedActivities();
        WebView webView = WebPages.open("https://news.example.com/article.html");
        WebPages.call(webView, "shareToMessage",
                "{\"title\":\"Budget 2027\",\"content\":\"The plan\",\"url\":\"https://news.example.com/budget.html\"}", "6");
        // Waits until the share has started an activity.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity picker = AgreedStart.openNextStarted();
        assertEquals(ChatContactSelectActivity.class, picker.getClass());
        RecyclerView list = picker.findViewById(R.id.chat_recent_list);
        // Waits for "Member S", the newest chat, so the first page is loaded before counting.
        AgreedStart.waitUntil(() -> AgreedStart.texts(list).contains("Member S"));
        // Two headers, the user's own row and the 19 chats.
        assertEquals(22, list.getAdapter().getItemCount());

        // Five scrolls of 2000 px, idling after each, carry the list to its end, where the next
        // page is asked for.
        for (int i = 0; i < 5; i++) {
            list.scrollBy(0, 2000);
            AgreedStart.idle();
        }
        // The next page is asked for at the end; its answer, if any rows, comes within seconds.
        long deadline = System.currentTimeMillis() + 3_000;
        // Leaves early once the count changes; if nothing comes within 3 s the count stays 22.
        while (list.getAdapter().getItemCount() == 22 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            AgreedStart.idle();
        }
        // A count above 22 means chats were appended a second time.
        assertEquals("each chat once: " + AgreedStart.texts(list), 22, list.getAdapter().getItemCount());
        assertTrue("the end shows the oldest chat: " + AgreedStart.texts(list), AgreedStart.texts(list).contains("Member A"));
    }
}
