package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.todo.kit.activity.ScheduleHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import server.AppServer;
import server.Records;
import server.TodoRoutes;

/**
 * Issue 37: with the calendar page the app configuration picks (new_schedule_open off), the
 * signed-in user's schedule page shows the "pending for me" card with the workflow to-dos waiting
 * for the user, and not those done or waiting for someone else.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class TodoListJobTest {

    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theSchedulePageShowsTheToDosWaitingForTheUser() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        records.config("app", "app_config", "new_schedule_open", "false");
        TodoRoutes.addTask(records, bob, alice, "Leave request", "http://127.0.0.1:8080/tasks/leave");
        TodoRoutes.addTask(records, bob, alice, "Purchase order", "http://127.0.0.1:8080/tasks/purchase");
        TodoRoutes.addTask(records, bob, alice, "Travel claim", "http://127.0.0.1:8080/tasks/travel").put("done", true);
        TodoRoutes.addTask(records, alice, bob, "Budget sign-off", "http://127.0.0.1:8080/tasks/budget");
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        View card = schedule.findViewById(R.id.todo_unprocess_include);
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return card != null && card.isShown();
        });
        assertTrue("the pending-for-me card shows", card.isShown());
        RecyclerView tasks = schedule.findViewById(R.id.todoUnProcessRecycleView);
        assertEquals(2, tasks.getAdapter().getItemCount());
        assertTrue(AgreedStart.texts(tasks).contains("http://127.0.0.1:8080/tasks/leave"));
    }
}
