package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.Records;
import taurus.R;

/**
 * The chat: signed in, the search entry of a group chat's settings page opens the search of
 * the chat's messages; a word typed there lists the message holding it. The entry is
 * tapped by finger; the search page shows its field and Cancel above the results, its filters and
 * the kinds of message with their words, and the kinds' icons with a size.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ChatSearchTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aWordSearchedFromTheSettingsListsItsMessage() throws Exception {
        teamChatOfAlice();

        // The group's chat from its row; the title bar's settings; the settings' search entry, tapped.
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        Activity settings = MessageMenuTest.openSettings(page);
        View entry = MessageSearchTest.onScreen(settings.getWindow().getDecorView(), settings.getString(R.string.chat_action_bar_title_search));
        assertNotNull("the settings offer the search", entry);
        tap(entry);

        // The search page: the field and Cancel on top, the filters and the kinds of message each
        // with its word, the kinds' icons with a size.
        Activity search = AgreedStart.openNextStarted();
        MessageSearchTest.drawFrames(search);
        View shown = search.getWindow().getDecorView();
        EditText field = search.findViewById(R.id.search_edit_text);
        int[] words = {R.string.im_cancel, R.string.filter_at_user, R.string.filter_sender, R.string.filter_time,
                R.string.classify_picture, R.string.classify_doc, R.string.classify_link};
        for (int word : words) {
            View view = MessageSearchTest.onScreen(shown, search.getString(word));
            assertTrue(search.getString(word) + " shows", view != null && view.getWidth() > 0 && view.getHeight() > 0);
        }
        for (int icon : new int[] {R.id.iv_picture, R.id.iv_file, R.id.iv_link}) {
            View view = search.findViewById(icon);
            assertTrue("the icon is " + view.getWidth() + "x" + view.getHeight() + " px", view.getGlobalVisibleRect(new Rect())
                    && view.getWidth() > 0 && view.getHeight() > 0);
        }

        // Documents, tapped: its page has its search field on top, above the list.
        tap(search.findViewById(R.id.iv_file));
        Activity documents = AgreedStart.openNextStarted();
        MessageSearchTest.drawFrames(documents);
        Rect barAt = new Rect();
        int[] listAt = new int[2];
        assertTrue(documents.findViewById(R.id.view_search).getGlobalVisibleRect(barAt));
        documents.findViewById(R.id.chatmsg_classify_list_container).getLocationOnScreen(listAt);
        assertTrue("the search field " + barAt + " sits above the list at " + listAt[1], barAt.bottom <= listAt[1]);
        // The page lists the chat's documents (none here) with no keyword, and a word typed
        // in its field then cleared brings no toast and no rows.
        EditText documentsField = documents.findViewById(R.id.search_edit_text);
        documentsField.setText("minutes");
        AgreedStart.idle();
        documentsField.setText("");
        AgreedStart.idle();
        assertNull("no toast: " + ShadowToast.getTextOfLatestToast(), ShadowToast.getLatestToast());
        assertEquals("no rows", 0, ((android.widget.AdapterView<?>) documents.findViewById(R.id.stickyListView)).getCount());
        documents.finish();

        // A word typed lists the message holding it, and no other, under the field.
        field.setText("lunch");
        // the rows come once the search has answered (late on a loaded machine)
        AgreedStart.waitUntil(() -> MessageSearchTest.onScreen(shown, "lunch at noon?") != null);
        View hit = MessageSearchTest.onScreen(shown, "lunch at noon?");
        assertNotNull("the matching message is listed", hit);
        assertNull(MessageSearchTest.onScreen(shown, "minutes are up"));
        Rect fieldAt = new Rect();
        Rect hitAt = new Rect();
        assertTrue(field.getGlobalVisibleRect(fieldAt) && hit.getGlobalVisibleRect(hitAt));
        assertTrue("the field " + fieldAt + " sits above the results " + hitAt, fieldAt.bottom <= hitAt.top);

        // The field cleared empties the results.
        field.setText("");
        AgreedStart.idle();
        assertNull("the results are empty", MessageSearchTest.onScreen(shown, "lunch at noon?"));
    }

    /** Alice signed in, with the group chat Team (Bob, Carol) where she wrote two messages. */
    static Conversation teamChatOfAlice() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        AgreedStart.signIn(records, alice);
        final Conversation[] team = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { team[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, bob.accountId, carol.accountId);
        AgreedStart.idle();
        for (String text : new String[] {"minutes are up", "lunch at noon?"}) {
            IMEngine.getIMService(MessageBuilder.class).buildTextMessage(text).sendTo(team[0], null);
            AgreedStart.idle();
        }
        return team[0];
    }

    /** A finger's tap at the centre of the view's part on the screen, given to its window as the system does. */
    static void tap(View view) {
        Rect shown = new Rect();
        assertTrue("the control is on the screen", view.isShown() && view.getGlobalVisibleRect(shown));
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AgreedStart.idle();
    }
}
