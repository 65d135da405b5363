/*
 * Checks the long-press menu ChatMenuBuilder.getMenuItems builds: from the action names a message
 * lists in its "menuTypes" extension, and for messages shown as FromNoMenuLink, sent or recalled.
 * setUp gives the config loader the application context, then builds one Activity and one
 * Conversation, from an empty AIMConversation, that every call uses. textMessage makes a
 * successfully sent text AIMMessage that the tests wrap with MessageDelegate before setting its
 * display type.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgContent;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMMsgSendStatus;
import com.alibaba.android.ark.AIMMsgTextContent;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.MessageBuilderImpl;
import com.alibaba.wukong.im.adapter.MessageDelegate;
import com.alibaba.wukong.im.adapter.conversation.ConversationImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMenuBuilderTest {

    /**
     * The Activity every menu is built for, made fresh before each test.
     */
    private Activity page;
    private Conversation conversation;

    @Before
    public void setUp() {
        // The app hands the config loader its context at start; the menu's switches read through it.
        ConfigManager3.Companion.getInstance().setContext(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from an empty AIMConversation; no field of it is set.
        conversation = ConversationImpl.createFrom(new AIMConversation());
    }

    @Test
    public void actionsTheMessageDeclaresMakeItsMenuInMenuOrder() {
        // A message that names its own long-press actions gets those, sorted, and unknown names
        // are ignored.
        Message message = new MessageBuilderImpl().buildTextMessage("hello");
        // "share" names no menu item and is dropped; the rest come in the builder's order, not the
        // listed one, so "reply,share,forward" gives FORWARD then REPLY.
        message.extension().put("menuTypes", "reply,share,forward");
        assertEquals(Arrays.asList(ChatMenuBuilder.MenuItems.FORWARD, ChatMenuBuilder.MenuItems.REPLY),
                ChatMenuBuilder.getMenuItems(page, conversation, message, null, null));
    }

    @Test
    public void noMenuLinkOffersOnlyDeleteAndARecalledOneNothing() {
        AIMMessage sent = textMessage();
        Message link = MessageDelegate.Companion.createDelegate(sent);
        // The display type is set on the wrapped message through MessageExtras.
        MessageExtras.setMsgDisplayType(link, MsgDisplayType.FromNoMenuLink);
        assertEquals(Collections.singletonList(ChatMenuBuilder.MenuItems.DELETE),
                ChatMenuBuilder.getMenuItems(page, conversation, link, null, null));

        AIMMessage recalled = textMessage();
        // The recall flag is the only difference from the first message, and it empties the menu,
        // DELETE included.
        recalled.isRecall = true;
        Message gone = MessageDelegate.Companion.createDelegate(recalled);
        MessageExtras.setMsgDisplayType(gone, MsgDisplayType.FromNoMenuLink);
        assertEquals(Collections.emptyList(), ChatMenuBuilder.getMenuItems(page, conversation, gone, null, null));
    }

    private static AIMMessage textMessage() {
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT;
        content.textContent = new AIMMsgTextContent("see link", null, null);
        AIMMessage message = new AIMMessage();
        message.content = content;
        // Each of the three extension maps is an empty map rather than null.
        message.extension = new HashMap<>();
        message.localExtension = new HashMap<>();
        message.userExtension = new HashMap<>();
        // Marked as sent successfully, the state the DELETE-only menu is expected for.
        message.status = AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS;
        return message;
    }
}
