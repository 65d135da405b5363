package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.im.ding.DingListActivity;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;
import com.alibaba.taurus.todo.kit.activity.MeetingDetailHolderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import server.CalendarRoutes;
import server.Notices;
import server.Records;

/**
 * What the server pushes to Bob shows as a banner at the top of the page he is on: the
 * reminder of his event as it falls due (tapped, the event's page opens), a DING Alice sends him
 * (tapped, the DING list opens) and a to-do alert of the workflow server (tapped, the to-do opens).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InAppBannerJobTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aDueReminderADingAndAToDoAlertShowTheirBannersWhichOpenTheirPages() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Application app = AgreedStart.signIn(records, bob);
        Activity home = AgreedStart.openHome();

        // Alice's event with Bob starts in five seconds, reminded at its start: Bob stays on his
        // home, and when the time comes the reminder's banner shows there.
        JSONObject event = CalendarRoutes.addEvent(records, alice, "Budget review", System.currentTimeMillis() + 5_000,
                System.currentTimeMillis() + 3_600_000, bob);
        synchronized (event) { // the server's clock reads it
            event.put("reminder", JSONObject.parseObject("{\"reminderList\":[\"startTime\"]}"));
        }
        MeetingInMeetingJobTest.waitAsAUser(() -> home.findViewById(R.id.todo_notification_title) != null);
        assertEquals("Budget review", ((TextView) home.findViewById(R.id.todo_notification_title)).getText().toString());
        MeetingInMeetingJobTest.tap(home.findViewById(R.id.todo_notification_title));
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity page = AgreedStart.openNextStarted();
        assertEquals(MeetingDetailHolderActivity.class, page.getClass());
        MeetingInMeetingJobTest.waitAsAUser(() -> AgreedStart.texts(page.getWindow().getDecorView()).contains("Budget review"));

        // Alice DINGs Bob (her session, the app's DING service): the event's page he is on shows the banner.
        AgreedStart.switchTo(alice);
        DingSendModel ding = new DingSendModel();
        ding.creator = target(alice);
        ding.receiverList = Collections.singletonList(target(bob));
        ding.notifyType = "app";
        ding.bodyType = "text";
        ding.dingBody = "{\"text\":\"meet at three\"}";
        ding.textType = "plaintext";
        ding.newDingBodyContentType = "text"; // as the app's DING page sends it, the list's row reads it
        ding.newDingTextType = "plaintext";
        TaurusSdk.getService(DingService.class).sendDing(ding, null);
        AgreedStart.waitUntil(() -> !records.list("ding").isEmpty());
        AgreedStart.switchTo(bob);
        MeetingInMeetingJobTest.waitAsAUser(() -> AgreedStart.texts(page.getWindow().getDecorView()).contains("Alice: meet at three"));
        View banner = page.findViewById(R.id.ding_inapp_notification_content);
        assertEquals(app.getString(R.string.ding_inapp_notification_title),
                ((TextView) page.findViewById(R.id.ding_inapp_notification_title)).getText().toString());
        MeetingInMeetingJobTest.tap(banner);
        Activity list = AgreedStart.openNextStarted();
        assertEquals(DingListActivity.class, list.getClass());
        MeetingInMeetingJobTest.waitAsAUser(() -> AgreedStart.texts(list.getWindow().getDecorView()).contains("meet at three"));
        assertTrue("the DING list's row reads the DING's text", AgreedStart.texts(list.getWindow().getDecorView()).contains("meet at three"));

        // The workflow server's to-do alert kept for Bob: the DING list shows its banner, its words
        // readable on the card, and a tap opens the to-do's page.
        Notices.keep(records, bob.accountId, "syncAlert", JSONObject.parseObject("{\"alertTitle\":\"To-do from Alice\","
                + "\"title\":\"Leave request\",\"mobileUrl\":\"http://127.0.0.1:8080/tasks/leave\","
                + "\"componentValues\":[{\"name\":\"Days\",\"value\":\"3\"}]}"));
        MeetingInMeetingJobTest.waitAsAUser(() -> list.findViewById(R.id.todo_notification_content) != null);
        View card = list.findViewById(R.id.rl_schedule_card_root);
        MeetingInMeetingJobTest.assertReadable((View) card.getParent(), new String[] {"To-do from Alice", "Leave request", "Days: 3"},
                list.findViewById(R.id.todo_notification_title), list.findViewById(R.id.todo_notification_content),
                (TextView) ((RecyclerView) list.findViewById(R.id.rl_notification_content)).getChildAt(0));
        MeetingInMeetingJobTest.tap(list.findViewById(R.id.todo_view));
        assertEquals("http://127.0.0.1:8080/tasks/leave", shadowOf(app).peekNextStartedActivity().getStringExtra("url"));

        // A to-do alert that lists no fields: its card still reads the alert's heading above the
        // to-do's title.
        Notices.keep(records, bob.accountId, "syncAlert", JSONObject.parseObject("{\"alertTitle\":\"To-do from Alice\","
                + "\"title\":\"Expense claim\",\"mobileUrl\":\"http://127.0.0.1:8080/tasks/expense\"}"));
        MeetingInMeetingJobTest.waitAsAUser(() -> list.findViewById(R.id.todo_notification_content) != null
                && "Expense claim".equals(((TextView) list.findViewById(R.id.todo_notification_content)).getText().toString()));
        View bare = list.findViewById(R.id.rl_schedule_card_root);
        MeetingInMeetingJobTest.assertReadable((View) bare.getParent(), new String[] {"To-do from Alice", "Expense claim"},
                list.findViewById(R.id.todo_notification_title), list.findViewById(R.id.todo_notification_content));
    }

    private static DingModel.Target target(Records.Account account) {
        DingModel.Target target = new DingModel.Target();
        target.userId = String.valueOf(account.accountId);
        target.userName = account.staff.name;
        return target;
    }
}
