/*
 * Checks how the calendar page's presenter loads the first page of to-do tasks and what it hands
 * to the card's listener. Each test registers a proxy as the network service, which records the
 * request and answers through the request's callback while the call is still running. The
 * presenter then passes the items or the error to the listener, which stores them in the two lists
 * the assertions read.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import androidx.room.MultiInstanceInvalidationService;

import com.alibaba.dinggov.bundle.base.BaseBizPageResultResponse;
import com.alibaba.dinggov.bundle.foundation.storage.StorageActivator;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.core.ConfigActivator;
import com.alibaba.taurus.todo.kit.mvp.presenter.ScheduleCalenderPresenter;
import com.alibaba.taurus.todo.model.WorkflowTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

/** The calendar page's to-do card: the first page of the tasks waiting for the user, as the server answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkflowTodoTasksTest {

    /**
     * The last request the proxy received; it stays null until the presenter sends one.
     */
    private NetworkRequest asked;
    private final List<WorkflowTask> loaded = new ArrayList<>();
    private final List<ApiError> failed = new ArrayList<>();
    /**
     * Stands in for the to-do card: it keeps every loaded task and every error, in order.
     */
    private final ScheduleCallbacks.ScheduleListener card = new ScheduleCallbacks.ScheduleListener() {
        @Override
        public void onWorkflowTasksLoaded(PageInfo<WorkflowTask> pageInfo) {
            loaded.addAll(pageInfo.getItems());
        }

        @Override
        public void onWorkflowError(ApiError error) {
            failed.add(error);
        }
    };

    /**
     * Runs before each test; the SDK is set up first, ahead of the activators started below.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        // Makes any bind to Room's multi-instance invalidation service fail at once, so storage
        // setup does not wait on a service that does not run here.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MultiInstanceInvalidationService.class));
        new StorageActivator().start(new HashMap<>());
        new ConfigActivator().start(new HashMap<>());
    }

    @Test
    public void theCardAsksForTheFirstTodoPageAndGetsItsTasks() {
        // One page, page 1 of total size 1, holding a single task given as raw JSON.
        server(callback -> {
            BaseBizPageResultResponse<JSONObject> page = new BaseBizPageResultResponse<>();
            page.currentPage = 1;
            page.totalSize = 1;
            page.data = List.of(JSON.parseObject("{\"mobileUrl\":\"https://tasks.example/t1\",\"needVpn\":true}"));
            callback.onSuccess(page);
        });
        new ScheduleCalenderPresenter(card).loadWorkflowTasks();

        // The first page is asked for: pageNo "1" and pageSize "20" are sent as strings.
        assertEquals("/tc/openapi/task/getTodoList.json", asked.getPath());
        assertEquals("1", asked.getParams().get("pageNo"));
        assertEquals("20", asked.getParams().get("pageSize"));
        assertEquals(1, loaded.size());
        // The JSON fields mobileUrl and needVpn reach the task object with their values intact.
        assertEquals("https://tasks.example/t1", loaded.get(0).mobileUrl);
        assertTrue(loaded.get(0).needVpn);
    }

    @Test
    public void aServerErrorReachesTheCardUnchanged() {
        // The error is handed straight to the callback, so no task is ever loaded.
        server(callback -> callback.onError(new ApiError("500", "busy")));
        new ScheduleCalenderPresenter(card).loadWorkflowTasks();

        assertEquals(0, loaded.size());
        // The listener gets the server's message as it was sent.
        assertEquals("busy", failed.get(0).getErrorMsg());
    }

    /** The to-do server (not here) answers each request through the callback it was given. */
    @SuppressWarnings("unchecked")
    private void server(Consumer<SignCallback<BaseBizPageResultResponse<JSONObject>>> answer) {
        TaurusSdk.registerService(NetworkRequester.class, (NetworkRequester) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{NetworkRequester.class}, (proxy, method, args) -> {
                    // Only the request method is answered; any other call on the service does
                    // nothing and returns null.
                    if (method.getName().equals("request")) {
                        asked = (NetworkRequest) args[0];
                        // The answer runs inside the request call, so by the time
                        // loadWorkflowTasks returns the listener has already been told, and the
                        // assertions need no waiting.
                        answer.accept((SignCallback<BaseBizPageResultResponse<JSONObject>>) args[1]);
                    }
                    return null;
                }));
    }
}
