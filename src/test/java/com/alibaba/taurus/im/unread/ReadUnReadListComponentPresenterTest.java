/*
 * Drives ReadUnReadListComponent against an IM MessageService built from dynamic proxies.
 * getLocalMessages answers with one message only for conversation cid-1 and id 42, and that
 * message's messageReceivers callback returns three receivers, two read and one unread. mount
 * packs the params into the component's extras, then pumps the main looper until the view has
 * data, because loading runs off the main thread. One test checks the split by read status and the
 * unread receiver's name; the other passes a non-numeric id and reads the error label from the
 * view's data.
 */
package com.alibaba.taurus.im.unread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageReceiver;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import taurus.ReadUnReadResult;
import taurus.TaurusSdk;

/** The read/unread page of a chat message: its receivers split by read status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadUnReadListComponentPresenterTest {

    /**
     * A fresh component for each test, built in setUp on a plain Robolectric activity.
     */
    private ReadUnReadListComponent component;

    @Before
    public void setUp() {
        // The app's service registry, as the app's start sets it up (no user service in it).
        TaurusSdk.init(RuntimeEnvironment.getApplication(), Executors.newSingleThreadExecutor());
        // The IM engine (a host) answers the local message 42 of "cid-1" and its receivers.
        List<MessageReceiver> receivers = List.of(receiver(11L, "Ann", Message.ReadStatus.READ),
                receiver(12L, "Bob", Message.ReadStatus.UNREAD), receiver(13L, "Cid", Message.ReadStatus.READ));
        // Every other Message method returns null; the receivers callback is answered
        // synchronously, inside the call itself.
        Message message = proxy(Message.class, (name, args) -> {
            if (name.equals("messageReceivers")) {
                ((Callback<List<MessageReceiver>>) args[0]).onSuccess(receivers);
            }
            return null;
        });
        // The service answers only when called with cid-1, a list holding exactly 42L, and a
        // callback. Any other call gets no callback at all, so the view never gets data and mount
        // waits its full ten seconds.
        IMModule.getInstance().registerService(MessageService.class, proxy(MessageService.class, (name, args) -> {
            if (name.equals("getLocalMessages") && args.length == 3 && "cid-1".equals(args[0])
                    && List.of(42L).equals(args[1])) {
                ((Callback<List<Message>>) args[2]).onSuccess(Collections.singletonList(message));
            }
            return null;
        }));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        component = new ReadUnReadListComponent(activity);
    }

    @Test
    public void receiversAreSplitIntoReadAndUnread() {
        mount("42");

        ReadUnReadListComponentView view = component.getView();
        // Ids come back as strings of the receivers' openIds, in the order the receivers were
        // given (11, then 13).
        assertEquals(List.of("11", "13"), userIds(view.readList));
        assertEquals(List.of("12"), userIds(view.unreadList));
        assertEquals("Bob", view.unreadList.get(0).getName());
    }

    @Test
    public void aMessageIdThatIsNoNumberShowsTheError() {
        mount("not-a-number");

        ReadUnReadResult shown = component.getView().getData();
        // Here the view's data is the error result, and its label quotes the id that was given.
        assertEquals("invalid message id: not-a-number", shown.label);
    }

    private void mount(String messageId) {
        Bundle extras = new Bundle();
        extras.putParcelable("ImReadUnReadListParams",
                new ReadUnReadListParams.Builder().setMessageId("cid-1", messageId).build());
        component.onComponentMounted(component.getView().getContext(), extras);
        // The receivers are loaded and named off the main thread; the page binds them on it.
        long deadline = System.currentTimeMillis() + 10_000;
        // Idles once before looping, so a result already posted is bound without any sleep.
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeps 20 ms between idles so background work can post its result. After 10 seconds the
        // loop stops without failing, and the test's own assertions report the missing data.
        while (component.getView().getData() == null && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt while sleeping ends the test as a failure instead of being
                // swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> userIds(List<ReadUnReadListModel> models) {
        List<String> ids = new ArrayList<>();
        for (ReadUnReadListModel model : models) {
            ids.add(model.getUserId());
        }
        return ids;
    }

    private static MessageReceiver receiver(long openId, String nick, Message.ReadStatus status) {
        // The user answers only openId and nickname; every other method returns null.
        User user = proxy(User.class, (name, args) -> name.equals("openId") ? (Object) openId
                : name.equals("nickname") ? nick : null);
        return proxy(MessageReceiver.class, (name, args) -> name.equals("user") ? user
                : name.equals("readStatus") ? status : null);
    }

    /**
     * Receives the method name and arguments of each proxied call; its return value becomes the
     * call's result.
     */
    private interface Answer {
        Object answer(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        // A no-argument call arrives with a null args array; it is replaced by an empty one so
        // answers can index args without a null check.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, method, args) -> answer.answer(method.getName(), args == null ? new Object[0] : args));
    }
}
