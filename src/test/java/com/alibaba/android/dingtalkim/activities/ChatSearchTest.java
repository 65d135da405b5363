package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.annotation.LooperMode;

import server.Records;
import taurus.R;

/**
 * Issue 41 (chat): signed in, the search entry of a group chat's settings page opens the search of
 * the chat's messages; a word typed there lists the message holding it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ChatSearchTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aWordSearchedFromTheSettingsListsItsMessage() throws Exception {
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

        // The group's chat from its row; the title bar's settings; the settings' search entry.
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        Activity settings = MessageMenuTest.openSettings(page);
        View entry = MessageMenuTest.find(layOut(settings), settings.getString(R.string.chat_action_bar_title_search));
        assertNotNull("the settings offer the search", entry);
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        assertTrue(entry.performClick());
        AgreedStart.idle();

        // The search page: a word typed lists the message holding it, and no other.
        Activity search = AgreedStart.openNextStarted();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("lunch");
        // the rows come once the search has answered (late on a loaded machine)
        AgreedStart.waitUntil(() -> MessageMenuTest.find(layOut(search), "lunch at noon?") != null);
        View results = layOut(search);
        assertNotNull("the matching message is listed", MessageMenuTest.find(results, "lunch at noon?"));
        assertNull(MessageMenuTest.find(results, "minutes are up"));
    }

    private static View layOut(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }
}
