package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import server.Records;

/**
 * Signed in with a meeting going on that the user is in, the conversation tab's meeting
 * banner takes that meeting from the server (/gov/meeting/imBannerList) as the tab opens; closing
 * the banner (/gov/meeting/closeBanner) closes it for the user, whose banner list then holds none.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MeetingImBannerJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    /** The signed-in account creates a meeting through the meeting API; the server holds it. */
    static void createMeeting(String name, String type) throws InterruptedException {
        List<Object> answers = new ArrayList<>();
        TaurusSdk.getService(AVMeetingApi.class).createMeeting(CreateMeetingSetting.createSetting(name, type, "meetingTab"),
                new SignCallback<CreateMeetingResp>() {
                    @Override
                    public void onSuccess(CreateMeetingResp result) {
                        answers.add(result);
                    }

                    @Override
                    public void onError(ApiError error) {
                        answers.add(error);
                    }
                });
        AgreedStart.waitUntil(() -> !answers.isEmpty());
        assertTrue(String.valueOf(answers), answers.get(0) instanceof CreateMeetingResp);
    }

    @Test
    public void anOngoingMeetingIsTheConversationTabsBannerUntilClosed() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        AgreedStart.signIn(records, alice);
        createMeeting("Weekly", "voice");

        // The banner outlives a test in this process: it starts with no meeting, as in a new one.
        HeaderNotificationPlugin banner = AvMeetingManager.INSTANCE.getMeetingRecords();
        banner.setMeetingListModel(null);
        AgreedStart.openHome();
        AgreedStart.waitUntil(() -> banner.getMeetingListModel() != null);
        JSONObject meeting = records.list("calendar.meeting").get(0);
        MeetingListModel shown = banner.getMeetingListModel();
        assertNotNull("the conversation tab's banner took no meeting", shown);
        assertEquals(meeting.getString("meetingCode"), shown.meetingCode);
        assertEquals("during", shown.meetingStatus);
        assertTrue(shown.remindMsg, shown.remindMsg.contains("Weekly"));

        // What the banner's close button sends: the server leaves the meeting out of the user's banners.
        MeetingApiManager.INSTANCE.closeBanner(shown.meetingCode, null);
        AgreedStart.waitUntil(() -> meeting.getJSONArray("bannerClosedFor") != null);
        assertTrue(meeting.getJSONArray("bannerClosedFor").contains(meeting.getJSONObject("host").getString("userId")));
        List<Object> banners = new ArrayList<>();
        MeetingApiManager.INSTANCE.getImBannerList(new SignCallback<List<MeetingListModel>>() {
            @Override
            public void onSuccess(List<MeetingListModel> result) {
                banners.add(result);
            }

            @Override
            public void onError(ApiError error) {
                banners.add(error);
            }
        });
        AgreedStart.waitUntil(() -> !banners.isEmpty());
        assertEquals(0, ((List<?>) banners.get(0)).size());
    }
}
