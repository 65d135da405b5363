/*
 * Tests the helper that sorts engine conversations into output collections. setUp registers a
 * current user id of 100 and builds four proxy conversations: one with peer 100, one with peer
 * 200, a group, and an invalid one with peer 300. Each test calls the helper with different flags
 * and reads the four collections it fills: an ordered list, the peer ids of single chats, a map by
 * conversation id and a group list.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The conversation list the recent-chat handler and the forward page build. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationUtils2Test {

    /**
     * These start empty in each test because JUnit builds a new instance per test method; the
     * helper appends into them.
     */
    private final List<DingtalkConversation> out = new ArrayList<>();
    private final List<Long> openIds = new ArrayList<>();
    private final Map<String, DingtalkConversation> byCid = new HashMap<>();
    private final List<DingtalkConversation> groups = new ArrayList<>();
    private List<Conversation> local;

    @Before
    public void setUp() {
        // The current id, 100, equals the first conversation's peer id, which is what makes that
        // conversation the self chat.
        ServiceLocator.getInstance().register(UserEngineInterface.class.getName(), new UserEngineInterface() {
            @Override
            public long getCurrentUid() {
                return 100L;
            }
        });
        // Built with List.of, so the input is unmodifiable; the last conversation is marked
        // invalid and appears in neither test's output.
        local = List.of(
                conversation("100:100", 1, 100L, true),
                conversation("100:200", 1, 200L, true),
                conversation("group-1", 2, 0L, true),
                conversation("100:300", 1, 300L, false));
    }

    @Test
    public void selfChatIsLeftOutAndGroupsAreListedApart() {
        ConversationUtils2.collectConversations(local, false, true, false, "recent", out, openIds, byCid, groups);

        // With the second flag true, the group appears both in the ordered list and in the group
        // list, while openIds holds only the single chat's peer; the map has two entries, one per
        // listed conversation.
        assertEquals(List.of("100:200", "group-1"), cids(out));
        assertEquals(List.of(200L), openIds);
        assertEquals(List.of("group-1"), cids(groups));
        assertEquals(2, byCid.size());
    }

    @Test
    public void selfChatIsKeptWhenAskedAndGroupsOnlyWhenAsked() {
        ConversationUtils2.collectConversations(local, true, false, false, "recent", out, openIds, byCid, groups);

        // With the first flag true, the self chat is kept and its peer 100 joins openIds; the
        // group still appears in the ordered list, but the group list stays empty.
        assertEquals(List.of("100:100", "100:200", "group-1"), cids(out));
        assertEquals(List.of(100L, 200L), openIds);
        assertEquals(0, groups.size());
    }

    private static List<String> cids(List<DingtalkConversation> items) {
        List<String> cids = new ArrayList<>();
        for (DingtalkConversation item : items) {
            // Reads the wrapped engine conversation's id, which the proxy answers with the cid it
            // was built with.
            cids.add(item.mConversation.conversationId());
        }
        return cids;
    }

    /** An engine conversation answering only what the list reads. */
    private static Conversation conversation(String cid, int type, long peerId, boolean valid) {
        // The dynamic proxy answers only the methods named below; any other method returns null,
        // which would fail if it has a primitive return type.
        return (Conversation) Proxy.newProxyInstance(Conversation.class.getClassLoader(),
                new Class<?>[]{Conversation.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "conversationId":
                            return cid;
                        case "type":
                            return type;
                        case "getPeerId":
                            return peerId;
                        case "isValid":
                            return valid;
                        // hashCode and equals are answered by identity, so the proxies can sit in
                        // hash-based collections without hitting the null default.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
    }
}
