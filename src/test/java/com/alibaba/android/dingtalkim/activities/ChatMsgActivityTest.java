package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.trace.LogTraceFetcher;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import taurus.AccountManager;
import taurus.AppContext2;
import taurus.AppContext3;
import taurus.ConfigManager3;
import taurus.ConversationServiceImpl;
import taurus.ImDelegate;
import taurus.R;

import taurus.ResourceUtils;
import taurus.StatisticFetcher;
import taurus.TaurusApplication;
import taurus.TaurusManager;
import taurus.TaurusSdk;

/**
 * Opening a conversation's chat page lists the messages the IM engine (in memory) holds for it; a
 * text typed in its input panel is sent, listed and kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMsgActivityTest {

    /** Each test's own peer, so its conversation starts empty (the engine's memory outlives a test). */
    private static long peer = 42L;
    private final Conversation[] conversation = new Conversation[1];

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // As the app's start does: the config and resource readers' context, Doraemon, the runtime.
        ConfigManager3.Companion.getInstance().setContext(app);
        ResourceUtils.init(app);
        Doraemon.init(app);
        TaurusManager.init(app, null);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        Doraemon.registerArtifactFetcher("STATISTICS", new StatisticFetcher());
        Doraemon.registerArtifactFetcher("TRACE", new LogTraceFetcher());
        TaurusApplication runtime = new TaurusApplication();
        runtime.setApplication(app);
        AppContext2.getInstance().setAppDelegate(runtime);
        // The IM start: the engine's services (the real conversation service again, where a test
        // before this one in the same sandbox handed in a fake) and the signed-in account's manager.
        IMModule.getInstance().registerService(ConversationService.class, new ConversationServiceImpl());
        IMEngine.launch(app);
        AIMEngine.CreateAIMEngine().CreateIMManager(AccountManager.getCurrentAccount(), new HashMap<String, String>(), null);
        // Once the manager is made, the engine's messages reach the app's listeners (ImDelegate,
        // which the runtime registers and IMServiceImpl2 tells of the new manager).
        AppContext3.registerDelegate(new ImDelegate());
        AppContext3.onManagerCreated();
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { conversation[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "chat", null, null, 1, ++peer);
    }

    @Test
    public void aTextTypedInTheInputPanelIsSentListedAndKept() {
        send("first");
        ChatMsgActivity page = open();

        // An empty text is refused: the send button is off.
        page.inputPanel.setMessageEditContent("   ");
        assertFalse(page.inputPanel.getSendButton().isEnabled());
        page.inputPanel.setMessageEditContent("see you at ten");
        assertTrue(page.inputPanel.getSendButton().isEnabled());
        page.inputPanel.getSendButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page.getMsgListView().getCount());
        assertTrue(shows(page.getMessageAdapter().getView(1, null, page.getMsgListView()), "see you at ten"));
        assertEquals("", page.inputPanel.getMessageEditContent());
        // Laid out on a phone's list, each sent text is a row well under half the list's height,
        // its text showing, and its read mark (one member, the peer, hasn't read it) reads so; no
        // select box shows.
        ListView list = MultiSelectDeleteTest.layOut(page);
        String[] sent = {"first", "see you at ten"};
        for (int i = 0; i < sent.length; i++) {
            View row = list.getChildAt(list.getHeaderViewsCount() + i);
            assertTrue("row " + i + " is " + row.getHeight() + " px", row.getHeight() < list.getHeight() / 4);
            TextView text = (TextView) row.findViewById(R.id.chatting_content_tv);
            assertEquals(sent[i], String.valueOf(text.getText()));
            assertTrue(text.isShown() && text.getHeight() > 0);
            TextView readMark = (TextView) row.findViewById(R.id.tv_readed);
            assertTrue(readMark.isShown());
            assertEquals("1 unread", String.valueOf(readMark.getText()));
            assertFalse("no select box outside multi-select", row.findViewById(R.id.checkbox).getGlobalVisibleRect(new Rect()));
        }
        final List<Message> kept = new ArrayList<>();
        conversation[0].listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, kept.size());
    }

    @Test
    public void theSentMessageIsListed() {
        send("hello there");
        ChatMsgActivity page = open();
        assertEquals(1, page.getMsgListView().getCount());
        assertTrue(shows(page.getMessageAdapter().getView(0, null, page.getMsgListView()), "hello there"));
        // The list, not the input panel under it, takes most of the page, and the text field shows.
        assertTrue(page.getMsgListView().getHeight() > 2 * page.inputPanel.getHeight());
        assertTrue(page.inputPanel.getSendMessageEditText().isShown());
    }

    @Test
    public void aMessageAddedOnThePageJoinsTheList() {
        send("first");
        ChatMsgActivity page = open();
        page.getMessageListener().onAdded(Collections.singletonList(send("second")), MessageListener.DataType.NORMAL);
        assertEquals(2, page.getMsgListView().getCount());
    }

    private Message send(String text) {
        Message message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(text);
        message.sendTo(conversation[0], null);
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private ChatMsgActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilesHelperActivity.class)
                .putExtra("conversation_id", conversation[0].conversationId());
        ChatMsgActivity page = Robolectric.buildActivity(FilesHelperActivity.class, intent).setup().get();
        assertNull("no system bar above the chat's own title bar", page.getSupportActionBar());
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Whether the row, or a view in it, is a text view showing the text. */
    private static boolean shows(View view, String text) {
        boolean found = view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text);
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
