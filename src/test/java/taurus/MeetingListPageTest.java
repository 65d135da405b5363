package taurus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Records;

/**
 * Issue 37: signed in, a meeting Alice created shows by its name in the meeting list page's list
 * (the server's meeting list and history).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MeetingListPageTest {

    private final List<Object> answers = new ArrayList<>();

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aCreatedMeetingShowsOnTheMeetingListPage() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Application app = AgreedStart.signIn(records, alice);
        TaurusSdk.getService(AVMeetingApi.class).createMeeting(
                CreateMeetingSetting.createSetting("Weekly", "voice", "meetingTab"), new SignCallback<CreateMeetingResp>() {
                    @Override
                    public void onSuccess(CreateMeetingResp result) {
                        answers.add(result);
                    }

                    @Override
                    public void onError(ApiError error) {
                        answers.add(error);
                    }
                });
        AgreedStart.waitUntil(() -> answers.size() == 1);
        assertTrue(answers.get(0) instanceof CreateMeetingResp);

        Activity list = AgreedStart.open(new Intent(app, VideoMeetingListActivity.class));
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return AgreedStart.texts(list.findViewById(R.id.recycler_view)).contains("Weekly");
        });
    }
}
