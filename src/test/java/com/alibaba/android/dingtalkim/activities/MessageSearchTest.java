package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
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

import java.time.Duration;

import server.AppServer;
import taurus.R;

/**
 * The conversation tab's search bar, tapped, opens the search; a word and then two
 * words of the user's own messages list each its message with its text under All, the Chat history
 * tab lists it too under its header (whose filter shows the filters), and a tap on the row opens the
 * chat at it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MessageSearchTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void wordsOfAMessageListItUnderAllAndChatHistoryAndItsRowOpensTheChat() throws Exception {
        Conversation team = ChatSearchTest.teamChatOfAlice();
        // Bob's text in his single chat with Alice (a chat without a title)
        final Conversation[] single = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { single[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, null, null, null, 1, AppServer.running().records().account("bob").accountId);
        AgreedStart.idle();
        ReplyMenuTest.receive(single[0], AppServer.running().records().account("bob"), "the report is ready");
        Activity home = AgreedStart.openHome();
        ChatSearchTest.tap(shown(home.getWindow().getDecorView(), R.id.home_session_search_view));
        Activity search = AgreedStart.openNextStarted();
        View page = search.getWindow().getDecorView();
        EditText query = search.findViewById(R.id.contact_complex_search_widget).findViewById(R.id.contact_search_edit_text);
        // under All, a word of Bob's text in the single chat lists it under Bob, the chat's other side
        query.setText("report");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AgreedStart.waitUntil(() -> onScreen(page, "the report is ready") != null);
        View bobs = onScreen(page, "the report is ready");
        while (!(bobs instanceof com.alibaba.taurus.widget.SearchChatItemView)) {
            bobs = (View) bobs.getParent();
        }
        assertEquals("Bob > Bob", String.valueOf(((TextView) bobs.findViewById(R.id.staff_name)).getText()));
        // under All, a word lists its message with its text, then two words theirs
        query.setText("minutes");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AgreedStart.waitUntil(() -> onScreen(page, "minutes are up") != null);
        assertNotNull("All lists the message with its text", onScreen(page, "minutes are up"));
        assertNull(onScreen(page, "lunch at noon?"));
        query.setText("at noon");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AgreedStart.waitUntil(() -> onScreen(page, "lunch at noon?") != null);
        assertNotNull("All lists the message with its text", onScreen(page, "lunch at noon?"));
        assertNull(onScreen(page, "minutes are up"));
        // its row keeps its date inside, off the screen's edge
        View row = onScreen(page, "lunch at noon?");
        while (!(row instanceof com.alibaba.taurus.widget.SearchChatItemView)) {
            row = (View) row.getParent();
        }
        Rect rowAt = new Rect();
        Rect dateAt = new Rect();
        assertTrue(row.getGlobalVisibleRect(rowAt) && row.findViewById(R.id.tv_date).getGlobalVisibleRect(dateAt));
        assertTrue("the date " + dateAt + " ends inside its row " + rowAt, dateAt.right <= rowAt.right - 8 * search.getResources().getDisplayMetrics().density);

        // the Chat history tab lists it under its header; the header's filter shows the filters
        drawFrames(search);
        ChatSearchTest.tap(onScreen(search.findViewById(R.id.contact_complex_search_tab_layout), search.getString(R.string.chatmsg_record)));
        drawFrames(search);
        ChatSearchTest.tap(shown(page, R.id.chat_filter));
        for (int filter : new int[] {R.string.filter_conversation, R.string.filter_sender, R.string.filter_time}) {
            View shown = onScreen(page, search.getString(filter));
            assertTrue("the filter " + search.getString(filter) + " shows", shown != null && shown.getHeight() > 0);
        }
        View hit = onScreen(page, "lunch at noon?");
        assertNotNull("Chat history lists the message with its text", hit);
        assertTrue("its text is " + hit.getHeight() + " px tall", hit.getHeight() > 0);

        // a tap on the row opens the chat at the message
        shadowOf(search.getApplication()).clearNextStartedActivities();
        ChatSearchTest.tap(hit);
        drawFrames(search);
        AgreedStart.waitUntil(() -> shadowOf(search.getApplication()).peekNextStartedActivity() != null);
        Activity chat = AgreedStart.openNextStarted();
        assertTrue(chat.getClass().getName(), chat instanceof ChatMsgActivity);
        assertEquals(team.conversationId(), chat.getIntent().getStringExtra("conversation_id"));
        AgreedStart.waitUntil(() -> onScreen(chat.getWindow().getDecorView(), "lunch at noon?") != null);
        assertNotNull("the chat shows the message", onScreen(chat.getWindow().getDecorView(), "lunch at noon?"));
    }

    /** Half a second of frames drawn, as the screen draws them (lists and pages slide as they are drawn). */
    static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        AgreedStart.idle();
    }

    /** The text view showing this text on the screen (not on a page slid aside, nor 0 px), or null. */
    static View onScreen(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view with this id (the conversation list's header and its sticky copy share ids). */
    static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
