package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
import com.alibaba.taurus.todo.kit.activity.ScheduleHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import server.CalendarRoutes;
import server.Records;

/**
 * Issue 74: what the server pushes to Bob shows as a banner at the top of his page: a DING Alice
 * sends him (tapped, the DING list opens) and the reminder of his event that falls due (tapped,
 * the event's page opens).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class InAppBannerJobTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aDingAndADueReminderShowTheirBannersWhichOpenTheDingAndTheEvent() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Application app = AgreedStart.signIn(records, bob);
        Activity home = AgreedStart.openHome();

        // Alice DINGs Bob (her session, the app's DING service): his home shows the banner.
        AgreedStart.switchTo(alice);
        DingSendModel ding = new DingSendModel();
        ding.creator = target(alice);
        ding.receiverList = Collections.singletonList(target(bob));
        ding.notifyType = "app";
        ding.bodyType = "text";
        ding.dingBody = "{\"text\":\"meet at three\"}";
        ding.textType = "plaintext";
        TaurusSdk.getService(DingService.class).sendDing(ding, null);
        AgreedStart.waitUntil(() -> !records.list("ding").isEmpty());
        AgreedStart.switchTo(bob);
        MeetingInMeetingJobTest.waitAsAUser(() -> AgreedStart.texts(home.getWindow().getDecorView()).contains("Alice: meet at three"));
        View banner = home.findViewById(R.id.ding_inapp_notification_content);
        assertEquals(app.getString(R.string.ding_inapp_notification_title),
                ((TextView) home.findViewById(R.id.ding_inapp_notification_title)).getText().toString());
        MeetingInMeetingJobTest.tap(banner);
        Activity list = AgreedStart.openNextStarted();
        assertEquals(DingListActivity.class, list.getClass());
        MeetingInMeetingJobTest.waitAsAUser(() -> AgreedStart.texts(list.getWindow().getDecorView()).contains("Alice - Bob"));

        // Alice's event with Bob starts in ten minutes, a reminder fifteen minutes before: when
        // Bob's schedule page asks, it has fallen due and its banner shows there.
        JSONObject event = CalendarRoutes.addEvent(records, alice, "Budget review", System.currentTimeMillis() + 600_000,
                System.currentTimeMillis() + 2_400_000, bob);
        event.put("reminder", JSONObject.parseObject("{\"reminderList\":[\"fifteenMinutes\"]}"));
        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        MeetingInMeetingJobTest.waitAsAUser(() -> schedule.findViewById(R.id.todo_notification_title) != null);
        assertEquals("Budget review", ((TextView) schedule.findViewById(R.id.todo_notification_title)).getText().toString());
        MeetingInMeetingJobTest.tap(schedule.findViewById(R.id.todo_notification_title));
        MeetingInMeetingJobTest.waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity page = AgreedStart.openNextStarted();
        assertEquals(MeetingDetailHolderActivity.class, page.getClass());
        MeetingInMeetingJobTest.waitAsAUser(() -> AgreedStart.texts(page.getWindow().getDecorView()).contains("Budget review"));
    }

    private static DingModel.Target target(Records.Account account) {
        DingModel.Target target = new DingModel.Target();
        target.userId = String.valueOf(account.accountId);
        target.userName = account.staff.name;
        return target;
    }
}
