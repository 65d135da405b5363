/*
 * Checks that an emotion message arriving in the active conversation shows the fight icon, and
 * that a tap on the icon hides it. A server config flag turns the feature on, and the test waits
 * until the client sees it. The active conversation id is set to match the message, which is built
 * from dynamic proxies. The manager first receives the message, then binds an ImageView to it.
 * After a click the test binds the same view again and checks that the icon is gone.
 */
package com.alibaba.android.dingtalkim.imtools;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Proxy;
import java.util.Collections;

import server.Records;
import taurus.AimServiceManager;
import taurus.ImGrayConfig;

/**
 * The emotion-fight icon: an emotion that arrives in the open chat shows the icon on its picture,
 * and a tap on it answers the fight, so the icon goes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class CompeteEmotionStateManagerTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void anEmotionInTheOpenChatShowsTheFightIconUntilTapped() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example"));
        // Without this server-side flag, isDuiEmotionEnabled stays false and the wait below would
        // never end.
        records.config("app", "app_config", "support_dui_emotion", "true");
        Application app = AgreedStart.signIn(records, alice);
        AgreedStart.waitUntil(ImGrayConfig::isDuiEmotionEnabled);
        // "c1" matches the conversation id the emotion message reports, so the message counts as
        // arriving in the open chat.
        AimServiceManager.Companion.getInstance().getConvService().SetActiveCid("c1");
        CompeteEmotionStateManager manager = new CompeteEmotionStateManager();
        Message emotion = emotion("c1", 7L);

        manager.onCompeteMessage(emotion);
        ImageView icon = new ImageView(app);
        manager.bindEmotionView(icon, emotion, null);
        assertEquals("the emotion shows the fight icon", View.VISIBLE, icon.getVisibility());

        icon.performClick();
        // Binding again is what reads the state changed by the click. The view's visibility is
        // checked only after this second bind.
        manager.bindEmotionView(icon, emotion, null);
        assertEquals("a tapped fight shows no icon", View.GONE, icon.getVisibility());
    }

    private static Message emotion(String cid, long id) {
        Object conversation = stand(Conversation.class, "conversationId", cid);
        // The image content answers only getExtension, with a map holding "e_id" set to "1"; every
        // other call falls back to a zero value.
        Object content = stand(MessageContent.ImageContent.class, "getExtension", Collections.singletonMap("e_id", "1"));
        return (Message) Proxy.newProxyInstance(Message.class.getClassLoader(), new Class<?>[]{Message.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "conversation": return conversation;
                        case "messageContent": return content;
                        case "messageId": return id;
                        // equals by identity and hashCode taken from the id keep the proxy
                        // consistent in hash-based collections. For id 7, hashCode is 7.
                        case "equals": return proxy == args[0];
                        case "hashCode": return (int) id;
                        default: return zero(method.getReturnType());
                    }
                });
    }

    /** A stand-in answering one method with a value and the rest with nothing. */
    private static Object stand(Class<?> type, String name, Object value) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals(name) ? value
                        : method.getName().equals("equals") ? proxy == args[0] : zero(method.getReturnType()));
    }

    /**
     * Maps a return type to a value a proxy may return: false for boolean, 0 for int, 0L for long,
     * an Integer 0 for other primitives, and null for objects.
     */
    private static Object zero(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        return type.isPrimitive() ? (Object) 0 : null;
    }
}
