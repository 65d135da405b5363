/*
 * Checks that a message forward handler, given one picked group, sends a local broadcast on the
 * forward action and then finishes the calling activity. The broadcast carries the target
 * conversation id, the message id and a forward mode. setUp wires the config loader, the service
 * registry and the app runtime to the Robolectric Application. It also registers a receiver that
 * collects each forward broadcast into a list. Each test runs a handler and then idles the main
 * looper, so the queued delivery has happened before the assertions. Picked groups are dynamic
 * proxies of the engine's Conversation interface.
 */
package com.alibaba.android.dingtalkim.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.ConfigManager3;
import taurus.ForwardUtils;
import taurus.StatisticFetcher;
import taurus.TaurusApplication;

/** A chat message forwarded from the forward page: the handler hands it to the chat page by broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageForwardHandlerTest {

    private Activity activity;
    /**
     * Filled only by the receiver registered in setUp. JUnit makes a new test instance for each
     * test method, so every test starts with an empty list.
     */
    private final List<Intent> forwards = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // As the app's start does: the config loader's context, the statistics host, the runtime.
        ConfigManager3.Companion.getInstance().setContext(app);
        Doraemon.init(app);
        Doraemon.registerArtifactFetcher("STATISTICS", new StatisticFetcher());
        TaurusApplication runtime = new TaurusApplication();
        runtime.setApplication(app);
        AppContext2.getInstance().setAppDelegate(runtime);
        // The activity is taken through setup(), which creates, starts and resumes it, so
        // isFinishing() reports true only once the handler calls finish() on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The filter matches only the forward action, so other local broadcasts sent during a test
        // never reach the list.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                forwards.add(intent);
            }
        }, new IntentFilter("com.workapp.conversation.FORWARD"));
    }

    @Test
    public void theMessageGoesToThePickedConversation() {
        forward(2);

        assertEquals(1, forwards.size());
        Intent forward = forwards.get(0);
        assertEquals("cid-target", forward.getStringExtra("conversation_id"));
        assertEquals("42", forward.getStringExtra("message_id"));
        // The default -1 makes a missing extra fail the check instead of silently matching a zero.
        assertEquals(2, forward.getIntExtra("intent_key_im_forward_mode", -1));
        assertTrue(activity.isFinishing());
        // a sent forward is no failure: no "forward failed" toast
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForwardOfAnotherTypeSendsNothing() {
        forward(1);
        // With forward type 1 the handler sends no broadcast at all, so the list stays empty even
        // after the looper is idled.
        assertTrue(forwards.isEmpty());
    }

    @Test
    public void aMailStyleForwardFinishesThePageOnItsFirstSend() {
        MessageForwardMailStyleHandler handler = new MessageForwardMailStyleHandler(1, 7L);
        handler.share2Conversations(activity, ForwardUtils.singleRecipientList(group("cid-target")), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, forwards.size());
        // The mail-style handler puts mode 5 in the broadcast. The plain handler passes on the
        // type it was given, as checked with 2 above.
        assertEquals(5, forwards.get(0).getIntExtra("intent_key_im_forward_mode", -1));
        assertTrue("the page closes once the mail-style forward is handed on", activity.isFinishing());
    }

    /** Message 42 forwarded (type 2: one message, 1: not a message forward) to the group cid-target. */
    private void forward(int forwardType) {
        // Only three of these arguments are checked by the assertions: "42" must come back as
        // message_id, the forward type as the mode, and the picked group's id as conversation_id.
        MessageForwardHandler handler = new MessageForwardHandler("42", "corp-1", 7L, null, 1, "cid-source", forwardType);
        // What the forward dialog's send button calls once the pick is confirmed.
        handler.share2Conversations(activity, ForwardUtils.singleRecipientList(group("cid-target")), null);
        // LocalBroadcastManager.sendBroadcast delivers through a handler on the main looper.
        // Without this idle the receiver would not have run yet and the list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picked group: an engine conversation answering only its id. */
    private static DingtalkConversation group(String cid) {
        DingtalkConversation picked = new DingtalkConversation();
        picked.mConversation = (Conversation) Proxy.newProxyInstance(Conversation.class.getClassLoader(),
                new Class<?>[]{Conversation.class}, (proxy, method, args) -> {
                    // conversationId is the only call that gets a real answer; the handler reads
                    // the target id from it.
                    if (method.getName().equals("conversationId")) {
                        return cid;
                    }
                    Class<?> type = method.getReturnType();
                    // A method returning int, long or boolean cannot be given null, because the
                    // proxy unboxes the result and would throw. Those get zero or false, and
                    // object-returning methods get null.
                    return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L
                            : type == boolean.class ? (Object) false : null;
                });
        return picked;
    }
}
