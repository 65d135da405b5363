/*
 * Tests two chat list pieces with Java dynamic proxies in place of Conversation, MessageContent
 * and Message. setUp initializes TaurusManager, installs a TaurusApplication as AppContext2's
 * delegate, hands config, resources and Doraemon the application, and registers a statistics
 * fetcher. proxy answers each method from a map keyed by method name and otherwise with a zero
 * value for the return type. One test checks that @ name resolution still succeeds when a member
 * has no name; the other that a voice row binds after the adapter is switched to conversation type
 * 4.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The chat list: resolving the names of an @ content, and binding a voice row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatlistTest {

    @Before
    public void setUp() {
        TaurusManager.init(RuntimeEnvironment.getApplication(), null);
        TaurusApplication runtime = new TaurusApplication();
        runtime.setApplication(RuntimeEnvironment.getApplication());
        // The delegate wraps the Robolectric application, so code going through AppContext2 gets
        // that context.
        AppContext2.getInstance().setAppDelegate(runtime);
        ConfigManager3.Companion.getInstance().setContext(RuntimeEnvironment.getApplication());
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        Doraemon.init(RuntimeEnvironment.getApplication());
        // The fetcher is registered under the "STATISTICS" key.
        Doraemon.registerArtifactFetcher("STATISTICS", new StatisticFetcher());
    }

    /**
     * Answers are looked up by name alone, so overloads share one answer; unmapped equals,
     * hashCode and toString also fall through to zero, giving false, 0 and null.
     */
    private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(ChatlistTest.class.getClassLoader(), new Class[] {type}, (p, m, args) -> {
            if (answers.containsKey(m.getName())) {
                return answers.get(m.getName());
            }
            // A mapped value must fit the method's return type, or the proxy call throws a
            // ClassCastException.
            return zero(m.getReturnType());
        }));
    }

    /**
     * Primitive return types need a non-null default, because a proxy returning null where a
     * primitive is declared throws a NullPointerException; other types get null.
     */
    private static Object zero(Class<?> r) {
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == long.class) return 0L;
        if (r == float.class) return 0f;
        if (r == double.class) return 0d;
        return null;
    }

    @Test
    public void aMemberWithoutANameIsSkippedAndTheResolveFinishes() {
        // Answers inside the call: each uid gets an entry built with "" and 0, and only uid 2 also
        // has setUrl("Bob") called, so uid 1 stands for the member without a name.
        ServiceLocator.getInstance().register(NameInterface.class.getName(), new NameInterface() {
            @Override
            public void getNameToShow(String cid, long orgId, long uid, DingtalkBaseConsts.NAME_SCHEME scheme, Callback<PatchEntry> callback) {
                PatchEntry name = new PatchEntry("", 0, uid);
                if (uid == 2) {
                    name.setUrl("Bob");
                }
                callback.onSuccess(name);
            }
        });
        Map<String, Object> conv = new HashMap<>();
        // Only conversationId is answered; every other Conversation method returns a zero value.
        conv.put("conversationId", "cid-1");
        UserIdentityObject noName = new UserIdentityObject();
        noName.uid = 1;
        UserIdentityObject bob = new UserIdentityObject();
        bob.uid = 2;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the callback record the outcome; it stays null if neither
        // onSuccess nor onException runs.
        final String[] done = {null};
        new AtContentResolver(activity, proxy(Conversation.class, conv), Arrays.asList(noName, bob), null,
                DingtalkBaseConsts.NAME_SCHEME.CHAT_GROUP_NORMAL).resolveNames(0, null, null, null, new Callback<Object>() {
            @Override public void onSuccess(Object result) { done[0] = "success"; }
            @Override public void onException(String code, String reason) { done[0] = "error"; }
            @Override public void onProgress(Object result, int progress) { }
        });
        // Runs queued main-looper tasks so a callback posted there arrives before the check.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("success", done[0]);
    }

    @Test
    public void aVoiceRowBindsAfterTheListBecomesAType4Chat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> content = new HashMap<>();
        // The content reports type 3; its other methods return zero values.
        content.put("type", 3);
        // Backs getMemoryCache and putMemoryCache, so whatever the adapter stores on the message
        // can be read back.
        Map<String, Object> cache = new HashMap<>();
        Map<String, Object> msg = new HashMap<>();
        msg.put("messageContent", proxy(MessageContent.class, content));
        msg.put("messageId", 7L);
        msg.put("localId", "7");
        Message voice = (Message) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Message.class}, (p, m, args) -> {
            if (m.getName().equals("getMemoryCache")) return cache.get(args[0]);
            if (m.getName().equals("putMemoryCache")) { cache.put((String) args[0], args[1]); return null; }
            // Identity equality and a fixed hash, so the message equals only itself and hashes the
            // same every time.
            if (m.getName().equals("equals")) return p == args[0];
            if (m.getName().equals("hashCode")) return 7;
            // messageId 7L and localId "7" come from this map.
            if (msg.containsKey(m.getName())) return msg.get(m.getName());
            return zero(m.getReturnType());
        });
        ChatItemAdapter adapter = new ChatItemAdapter(activity, new ArrayList<>(Arrays.asList(voice)), 0, 1, null, true, null);
        // The type change comes before the row is made, the order this test covers.
        adapter.setConversationType(4, false);
        adapter.getView(0, null, new FrameLayout(activity));
        // The bound row is registered under the message id 7.
        assertNotNull(adapter.getMessageViewMap().get(7L));
    }
}
