/*
 * Checks that the JSON string a request answers with is parsed into the type each callback takes,
 * whether that is a generic SignCallback of a List or a raw SignCallback. setUp brings up
 * TaurusManager and TaurusSdk, starts the storage and config activators, and registers a
 * NetworkRequester that reports success at once with whatever payload the test has set. Each test
 * therefore sets payload first, then calls the service, then reads the first entry of answers.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;

import androidx.room.MultiInstanceInvalidationService;

import com.alibaba.dinggov.bundle.base.BaseBizServiceResponse;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.dinggov.bundle.foundation.storage.StorageActivator;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel;
import com.alibaba.taurus.config.core.ConfigActivator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The services' answers reach their callbacks parsed into the type the callback takes: the
 * session list header's meeting banners (a Kotlin SignCallback of a List) and agreeing to a
 * contact request (ContactReceiveRequestActivity's raw SignCallback).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallbackAdapterTest {

    /**
     * Results and errors in arrival order; each test calls one service once and reads index 0.
     */
    private final List<Object> answers = new ArrayList<>();
    /**
     * The data string every fake answer carries; null until a test sets it, so it must be set
     * before the service call.
     */
    private String payload;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        ReflectionHelpers.setStaticField(TaurusManager.class, "application", app);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        // Under Robolectric, binds to Room's multi-instance invalidation service are refused from
        // here on, before the storage activator starts.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MultiInstanceInvalidationService.class));
        // Both activators are started with empty argument maps.
        new StorageActivator().start(new HashMap<>());
        new ConfigActivator().start(new HashMap<>());
        // The server cannot be had: this requester answers each request with the payload set.
        TaurusSdk.registerService(NetworkRequester.class, new NetworkRequester() {
            @Override
            public <T> Cancelable request(NetworkRequest req, SignCallback<T> callback) {
                BaseBizServiceResponse<String> response = new BaseBizServiceResponse<>();
                // Every request succeeds, so the payload is the only thing a test varies.
                response.success = true;
                response.data = payload;
                ((SignCallback) callback).onSuccess(response);
                return null;
            }

            @Override
            public void addInterceptor(Transformer transformer) { }
        });
    }

    @Test
    public void theMeetingBannersComeBackAsMeetings() {
        // A JSON array with one object; the callback should get a List whose element is a
        // MeetingListModel.
        payload = "[{\"meetingCode\":\"123456\"}]";

        MeetingApiManager.INSTANCE.getImBannerList(new SignCallback<List<MeetingListModel>>() {
            public void onSuccess(List<MeetingListModel> result) { answers.add(result); }
            public void onError(ApiError error) { answers.add(error); }
        });

        List<?> meetings = (List<?>) answers.get(0);
        // The element type is checked at runtime because the List cast alone would also accept a
        // list of plain JSON objects.
        assertTrue(meetings.get(0) instanceof MeetingListModel);
    }

    @Test
    public void agreeingToARequestHandsTheRawCallbackTheRequest() {
        // A raw callback declares no result type, yet the result must come back as a
        // ContactApplyViewModel with statusCode "success".
        payload = "{\"id\":\"7\",\"statusCode\":\"success\"}";

        new ContactServiceImpl().applyContact("", "", "7", new SignCallback() {
            public void onSuccess(Object result) { answers.add(result); }
            // The raw SignCallback's error method takes an Object.
            public void onError(Object error) { answers.add(error); }
        });

        assertEquals("success", ((ContactApplyViewModel) answers.get(0)).statusCode);
    }
}
