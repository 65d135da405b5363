package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.Records;

/**
 * Issue 37: a meeting created through the meeting API is joined by its code with the create
 * reply's domain, token and meeting uuid and a member uuid of its own; a code the server doesn't
 * hold comes back as the error the join page shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MeetingByCodeJobTest {

    private final Records records = new Records();
    private AppServer server;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        records.addAccount("alice", "secret-1", "Alice", records.addOrganisation("Example Bureau"));
        server = AppServer.start(records);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCreatedMeetingIsJoinedByItsCodeAndAWrongCodeIsRefused() throws Exception {
        Application app = AgreedStart.start();
        ScheduleEventJobTest.signWithATestKey(app);
        AVMeetingApi meetings = TaurusSdk.getService(AVMeetingApi.class);

        meetings.createMeeting(CreateMeetingSetting.createSetting("Weekly", "voice", "meetingTab"), answer());
        AgreedStart.waitUntil(() -> answers.size() == 1);
        CreateMeetingResp created = (CreateMeetingResp) answers.get(0);
        assertEquals("Weekly", created.meetingName);
        assertTrue(created.checkValid());

        meetings.joinMeeting(CreateMeetingSetting.createSetting(created.meetingCode), answer());
        AgreedStart.waitUntil(() -> answers.size() == 2);
        CreateMeetingResp joined = (CreateMeetingResp) answers.get(1);
        assertEquals(created.meetingDomain, joined.meetingDomain);
        assertEquals(created.meetingToken, joined.meetingToken);
        assertEquals(created.meetingUuid, joined.meetingUuid);
        assertNotNull(joined.memberUuid);

        String wrongCode = created.meetingCode.equals("100000000") ? "100000001" : "100000000";
        meetings.joinMeeting(CreateMeetingSetting.createSetting(wrongCode), answer());
        AgreedStart.waitUntil(() -> answers.size() == 3);
        assertEquals("会议号不存在", ((ApiError) answers.get(2)).getErrorMsg());
    }

    private SignCallback<CreateMeetingResp> answer() {
        return new SignCallback<CreateMeetingResp>() {
            @Override
            public void onSuccess(CreateMeetingResp result) {
                answers.add(result);
            }

            @Override
            public void onError(ApiError error) {
                answers.add(error);
            }
        };
    }
}
