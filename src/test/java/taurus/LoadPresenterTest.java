package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Members;
import com.alibaba.wukong.im.context.IMModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Loading a group's members to pick new admins: members of another domain are tagged and disabled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadPresenterTest {
    private final List<MemberItem2> shown = new ArrayList<>();
    private int told;

    @Test
    public void addingAdminsDisablesMembersOfAnotherDomain() throws Exception {
        ConvSelection selection = load("identify_add_admin");
        assertEquals(2, shown.size());
        assertEquals("Sales", shown.get(0).getOrgName());
        assertEquals("Audit@B", shown.get(1).getOrgName());
        assertEquals(1, selection.getDisabledUsers().size());
        assertEquals(2L, selection.getDisabledUsers().get(0).uid);
    }

    /** Other lists tag members of another domain too, but only adding admins disables them. */
    @Test
    public void otherListsDisableNobody() throws Exception {
        ConvSelection selection = load("ACTIVITY_IDENTIFY_AT");
        assertEquals("Audit@B", shown.get(1).getOrgName());
        assertEquals(0, selection.getDisabledUsers().size());
    }

    /** A group handed over without its cid: the view is told of no members, not left loading. */
    @Test
    public void aGroupWithoutCidShowsAnEmptyList() throws Exception {
        load("ACTIVITY_IDENTIFY_AT", null);
        assertEquals(1, told);
        assertEquals(0, shown.size());
    }

    private ConvSelection load(String identify) throws InterruptedException {
        return load(identify, "cid-" + identify);
    }

    /** Loads two members of one group, user 2 of another domain, as MemberFragment does. */
    private ConvSelection load(String identify, String cid) throws InterruptedException {
        // The app hands the config loader its context at start; the presenter's switches read through it.
        ConfigManager3.Companion.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The IM engine (a host) answers the member list; the contact host knows both users.
        IMModule.getInstance().registerService(ConversationService.class, proxy(ConversationService.class, (p, m, a) -> {
            if (m.getName().equals("listMembersV3")) ((Callback<Members>) a[2]).onSuccess(new Members(new ArrayList<>(List.of(member(1L), member(2L))), 1L));
            return zero(m);
        }));
        Contacts.know(user(1L, "Sales", null));
        Contacts.know(user(2L, "Audit", "B"));
        ConvSelection selection = new ConvSelection();
        selection.conversationId = cid;
        selection.conversation = proxy(Conversation.class, (p, m, a) -> zero(m));
        selection.setActivityIdentify(identify);
        // the presenter registers with its view, then loads the selection
        new LoadPresenter(proxy(MemberListContract.Presenter.class, (p, m, a) -> {
            if (m.getName().equals("showMembers")) {
                told++;
                shown.addAll((List<MemberItem2>) a[0]);
            }
            return zero(m);
        })).selectMember(selection);
        for (int i = 0; i < 100 && told == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return selection;
    }

    /** The contact host's profile cache, filled through the app's own User converter. */
    static class Contacts extends ContactInterface {
        static void know(User user) {
            cacheUserProfile(UserObjectConverter.userToProfileExtension(user));
        }
    }

    /** A user seen from domain A, holding one position in org; domain B's users have its tag. */
    private static User user(long uid, String org, String otherDomain) {
        User user = new User();
        user.accountId = String.valueOf(uid);
        user.name = "user" + uid;
        User.SimpleOrganization position = new User.SimpleOrganization();
        position.orgName = org;
        user.mainPositionLine = List.of(position);
        user.queryDomain = "A";
        user.queryedDomain = user.queryedDomainTag = otherDomain == null ? "A" : otherDomain;
        return user;
    }

    private static Member member(long uid) {
        com.alibaba.wukong.im.User user = proxy(com.alibaba.wukong.im.User.class,
                (p, m, a) -> m.getName().equals("openId") ? uid : zero(m));
        return proxy(Member.class, (p, m, a) -> m.getName().equals("user") ? user
                : m.getName().equals("roleType") ? Member.RoleType.ORDINARY : zero(m));
    }

    /** Engine objects answer 0, false or null to what the test does not set. */
    private static Object zero(Method m) {
        Class<?> t = m.getReturnType();
        return t == long.class ? (Object) 0L : t == int.class ? (Object) 0 : t == boolean.class ? (Object) false : null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
