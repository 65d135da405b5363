/*
 * Signs Alice in with Bob and Carol in one department, opens a chat with Bob holding one text, and
 * forwards that text through the real screens: a long press and Forward, the picker's create-chat
 * entry, the selection home's own organisation, then Carol's row and confirm. The test then reads
 * Carol's single chat back from the IM engine and expects exactly that one text. Each step waits
 * for the activity it starts before going on, and the server is stopped after each test.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.contactselect.ChatContactSelectActivity;
import com.alibaba.taurus.contactselect.ContactSelectHomeNewActivity;
import com.alibaba.taurus.contactselect.ContactStaffSelectActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ContactsRoutes;
import server.Records;
import taurus.ConversationUtils2;
import taurus.R;

/**
 * The contacts: a message forwarded from its menu through the contact selection pages (the
 * forward picker's create-chat entry, the selection home's own organisation, a member picked and
 * confirmed) arrives in the chat with that member.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactForwardTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aMemberPickedInTheSelectionPagesGetsTheForwardedMessage() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        // All three share the department Office, so the staff page reached from the own
        // organisation lists Carol's row, which the test waits for later.
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        ContactsRoutes.placeIn(records, bob.staff, "Office");
        ContactsRoutes.placeIn(records, carol.staff, "Office");
        Application app = AgreedStart.signIn(records, alice);
        // A one-element array lets the anonymous callback hand the conversation back; it stays
        // null if creation fails, and the send below would get null.
        final Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "chat", null, null, 1, bob.accountId);
        // The main looper is paused, so idling is what delivers the callback before chat[0] is
        // read.
        AgreedStart.idle();
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage("pass it on").sendTo(chat[0], null);
        AgreedStart.idle();

        // The chat with Bob, a long press on the message, Forward.
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        ListView messages = page.getMsgListView();
        // The list is measured and laid out at a fixed 1080x1920 because a ListView creates its
        // child rows only at layout; without it getChildAt(0) would return null.
        messages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 1080, 1920);
        // Row 0 is taken as the message's row; its long press shows the message menu as a
        // PopupWindow, which is read back from the application's shadow.
        assertTrue(messages.getChildAt(0).performLongClick());
        AgreedStart.idle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        clickable(MessageMenuTest.find(menu.getContentView(), page.getString(R.string.chat_menu_forward))).performClick();
        AgreedStart.idle();
        // The first activity started after Forward is opened and left; the second must be the chat
        // picker, or the class check fails.
        AgreedStart.openNextStarted();
        Activity picker = AgreedStart.openNextStarted();
        assertEquals(ChatContactSelectActivity.class, picker.getClass());

        // The picker's create-chat entry, the selection home's own organisation, Carol, confirm.
        // The picker builds its page once the scene's params have loaded.
        AgreedStart.waitUntil(() -> picker.findViewById(R.id.rl_create_chat).hasOnClickListeners());
        picker.findViewById(R.id.rl_create_chat).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity select = AgreedStart.openNextStarted();
        assertEquals(ContactSelectHomeNewActivity.class, select.getClass());
        View panels = select.findViewById(R.id.home_panel_container);
        View[] myOrg = new View[1];
        // Each poll measures and lays out the whole window again, so panels added since the last
        // poll have views before the own-organisation label is searched for.
        AgreedStart.waitUntil(() -> {
            View decor = select.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            myOrg[0] = MessageMenuTest.find(panels, select.getString(R.string.contact_select_my_org));
            return myOrg[0] != null;
        });
        assertNotNull("the selection home shows its panels", myOrg[0]);
        // Clearing the queue of started activities means the next peek sees only the activity this
        // click starts, not one left from earlier.
        shadowOf(app).clearNextStartedActivities();
        clickable(myOrg[0]).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity department = AgreedStart.openNextStarted();
        assertEquals(ContactStaffSelectActivity.class, department.getClass());
        AgreedStart.waitUntil(() -> AgreedStart.texts(department.getWindow().getDecorView()).contains("Carol"));
        // The rows are searched inside the recycler view's first child, which is cast to a
        // ViewGroup.
        ViewGroup rows = (ViewGroup) ((ViewGroup) department.findViewById(R.id.contact_staff_department_recyclerView)).getChildAt(0);
        clickable(MessageMenuTest.find(rows, "Carol")).performClick();
        // Cleared again so the wait below matches the activity the confirm starts.
        shadowOf(app).clearNextStartedActivities();
        department.findViewById(R.id.contact_select_confirm_btn).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The picked recipient goes to the forward page's sending instance, which sends once resumed.
        AgreedStart.openNextStarted();
        // Advancing the paused clock by 100 ms lets the opened forward page resume and run its
        // posted send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        final List<Message> kept = new ArrayList<>();
        // Carol's chat is looked up by an id built from the two account ids, and up to 20 earlier
        // messages are listed from its end.
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) {
                data.listPreviousMessages(null, 20, new Callback<List<Message>>() {
                    public void onSuccess(List<Message> list) { kept.addAll(list); }
                    public void onException(String code, String reason) { }
                    public void onProgress(List<Message> list, int progress) { }
                });
            }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, ConversationUtils2.buildConversationId(alice.accountId, carol.accountId));
        AgreedStart.idle();
        // Exactly one message is expected, so a forward sent twice fails as surely as none.
        assertEquals("Carol's chat holds the forwarded message", 1, kept.size());
        assertEquals("pass it on", ((MessageContent.TextContent) kept.get(0).messageContent()).text());
    }

    /**
     * Climbs from a matched view, often a label inside a row, to the nearest clickable ancestor;
     * if none is clickable, the walk reaches a parent that is not a View, and the cast throws.
     */
    private static View clickable(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
