/*
 * Tests joining a meeting by its code through AVMeetingApi, with the network replaced by a
 * NetworkRequester that records each request and answers inside the same call. setUp brings up
 * TaurusManager and TaurusSdk, then registers the fake requester and the AvMeetingServiceImpl
 * under test, so the service's requests reach the fake. Every join appends its callback outcome to
 * answers, so each test reads outcomes by the order of its joins. The second test raises the
 * joining flag on MeetingSessionManager to check that a join is refused before anything is posted.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.dinggov.bundle.base.BaseBizServiceResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Joining a meeting by its code through the meeting API, as the pre-join page calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvMeetingServiceImplTest {

    /**
     * One "path code" entry per request the fake receives, so a test can check what was sent, or
     * that nothing was.
     */
    private final List<String> posted = new ArrayList<>();
    /**
     * Callback outcomes in arrival order, a CreateMeetingResp on success or an ApiError on
     * failure; the tests read it right after join returns.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        // Sets the static application field directly after init, so code reading that field sees
        // the Robolectric application.
        ReflectionHelpers.setStaticField(TaurusManager.class, "application", app);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        // The meeting server cannot be had: this one holds a single meeting, "123456".
        TaurusSdk.registerService(NetworkRequester.class, new NetworkRequester() {
            @Override
            public <T> Cancelable request(NetworkRequest req, SignCallback<T> callback) {
                // The request's params and path are read by reflection.
                Map<String, String> params = ReflectionHelpers.getField(req, "params");
                posted.add(ReflectionHelpers.getField(req, "path") + " " + params.get("meetingCode"));
                BaseBizServiceResponse<String> response = new BaseBizServiceResponse<>();
                // Only "123456" succeeds; "999999" gives success false, responseCode "404" and
                // null data, which the first test expects back as an ApiError with code "404".
                response.success = "123456".equals(params.get("meetingCode"));
                response.responseCode = response.success ? "0" : "404";
                // The JSON is parsed into a CreateMeetingResp, whose meetingName "Weekly" the
                // first test checks.
                response.data = response.success ? "{\"meetingCode\":\"123456\",\"meetingName\":\"Weekly\"}" : null;
                ((SignCallback) callback).onSuccess(response);
                return null;
            }

            @Override
            public void addInterceptor(Transformer transformer) { }
        });
        // Registered under AVMeetingApi so join() reaches it through TaurusSdk.getService.
        TaurusSdk.registerService(AVMeetingApi.class, new AvMeetingServiceImpl());
    }

    @Test
    public void joiningByCodeHandsBackThatMeeting() {
        join("123456");

        // Comparing the whole list also proves exactly one request was sent.
        assertEquals(List.of("/gov/meeting/govJoinMeeting 123456"), posted);
        assertEquals("Weekly", ((CreateMeetingResp) answers.get(0)).meetingName);
        // An unknown code comes back as the server's error.
        join("999999");
        // Index 1 because the first join's result sits at index 0.
        assertEquals("404", ((ApiError) answers.get(1)).errorCode);
    }

    @Test
    public void aJoinWhileAnotherIsUnderwayIsRefusedAndNotSent() {
        // The flag lives on a shared singleton, so it is cleared again before the asserts.
        MeetingSessionManager.INSTANCE.setJoiningMeeting(true);

        join("123456");

        MeetingSessionManager.INSTANCE.setJoiningMeeting(false);
        assertTrue(posted.isEmpty());
        // The refusal comes back as an ApiError with code "-3" while posted stays empty.
        assertEquals("-3", ((ApiError) answers.get(0)).errorCode);
    }

    private void join(String code) {
        // The settings are built from the code alone.
        TaurusSdk.getService(AVMeetingApi.class).joinMeeting(CreateMeetingSetting.createSetting(code),
                new SignCallback<CreateMeetingResp>() {
                    @Override
                    public void onSuccess(CreateMeetingResp result) { answers.add(result); }

                    @Override
                    public void onError(ApiError error) { answers.add(error); }
                });
    }
}
