/*
 * Checks that a member-removal change coming in through the conversation listener deletes only the
 * removed uids from the stored members. The test installs a dynamic-proxy ConversationService in
 * IMModule that captures whatever listener is passed to addConversationChangeListener. It then
 * seeds MemberStore with uids 1 to 3 under "cid-1" and asks MemberHelper to register its listener,
 * so the proxy captures it. It fires onMemberChange with a proxy conversation and a type-3 change
 * for uid 2, reads the store back and expects [1, 3]. The service is installed before
 * registerConversationListener runs, so the capture can take place.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.MemberRoles;
import com.alibaba.wukong.im.conversation.MemberRole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A member-removal change from the IM engine deletes those members from the kept ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberHelperTest {

    @Test
    public void removingSomeMembersKeepsTheOthers() {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // still store the listener it receives.
        final ConversationChangeListener[] listener = new ConversationChangeListener[1];
        // The IM engine (a host) only hands its conversation changes to the registered listener.
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ConversationService.class}, (proxy, method, args) -> {
                    // Every other service method falls through and answers null, which only works
                    // for methods returning an object or void; a null for a primitive return would
                    // make the proxy throw.
                    if (method.getName().equals("addConversationChangeListener")) {
                        listener[0] = (ConversationChangeListener) args[0];
                    }
                    return null;
                }));
        // Three members, uids 1, 2 and 3.
        List<MemberItem2> members = new ArrayList<>();
        for (long uid = 1; uid <= 3; uid++) {
            members.add(new MemberItem2(uid, null));
        }
        // Stored under the same id that the proxy conversation reports, so the change fired below
        // targets these members.
        MemberStore.instance.replaceMembers("cid-1", members, true, null);

        MemberHelper.Companion.getInstance().registerConversationListener();
        // The listener is called directly on the test thread, with no engine in between.
        listener[0].onMemberChange(conversation("cid-1"), removal(2L));

        final List<Long> kept = new ArrayList<>();
        // kept is read as soon as queryMembers returns, so the test relies on onSuccess having run
        // by then; a call to onException or onProgress leaves kept empty and fails the assertion.
        MemberStore.instance.queryMembers("cid-1", new Callback<List<MemberItem2>>() {
            @Override
            public void onSuccess(List<MemberItem2> data) {
                for (MemberItem2 item : data) {
                    kept.add(item.getUid());
                }
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(List<MemberItem2> data, int progress) {
            }
        });
        // Sorting makes the check independent of the order the store returns.
        Collections.sort(kept);
        // With uid 2 removed from 1, 2, 3, only 1 and 3 remain.
        assertEquals(List.of(1L, 3L), kept);
    }

    /** Change type 3: the listed members left the group. */
    private static MemberRoles removal(long uid) {
        // Only mOpenId is set; every other field keeps its default.
        MemberRole role = new MemberRole();
        role.mOpenId = uid;
        return new MemberRoles() {
            @Override
            public int getChangeType() {
                return 3;
            }

            @Override
            public List<MemberRole> getMemberList() {
                return Collections.singletonList(role);
            }

            @Override
            public long getMemberVersion() {
                // A member version of 0, the same 0 the proxy conversation returns for every long
                // method.
                return 0L;
            }
        };
    }

    /** An engine conversation answering only its id; versions read as 0. */
    private static Conversation conversation(String cid) {
        return (Conversation) Proxy.newProxyInstance(Conversation.class.getClassLoader(), new Class<?>[]{Conversation.class},
                (proxy, method, args) -> {
                    // Only conversationId is answered by name; every other method is answered by
                    // its return type.
                    if (method.getName().equals("conversationId")) {
                        return cid;
                    }
                    // Primitive return types get zero or false, because a null would fail when the
                    // proxy unboxes it; object-typed methods get null.
                    Class<?> type = method.getReturnType();
                    if (type == long.class) {
                        return 0L;
                    } else if (type == int.class) {
                        return 0;
                    } else if (type == boolean.class) {
                        return false;
                    }
                    return null;
                });
    }
}
