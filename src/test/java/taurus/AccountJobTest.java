/*
 * Runs three separate checks. The first sets the activity manager's running tasks and builds an
 * AppContextBase to see whether the start counts as coming from the background. The second
 * registers proxy services with TaurusSdk and records which path the change-mobile check requests.
 * The third binds one staff result into the mixed search adapter and reads the name shown in its
 * row.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.AccountInfo;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.model.SearchStaff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** App start detection, the change-mobile SMS code request and staff rows of the mixed search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountJobTest {

    @Test
    public void aLaunchFromTheHomeScreenIsFreshAndAStartWithoutTasksIsFromTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        // A single task whose top activity is the launch home activity, holding one activity, is
        // what the start check treats as a fresh launch.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName(app.getPackageName(), "com.alibaba.android.rimet.biz.LaunchHomeActivity");
        home.numActivities = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        assertFalse(start(app).launchedFromBackground);

        // With no running tasks at all, the same check reports a start from the background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        assertTrue(start(app).launchedFromBackground);
    }

    /**
     * A new AppContextBase is built for each check, so each one reads the tasks that were set just
     * before it.
     */
    private static AppContextBase start(Application app) {
        AppContextBase context = new AppContextBase();
        context.setApplication(app);
        context.onCreate();
        return context;
    }

    @Test
    public void theChangeMobileCodeIsAskedOfTheJsonEndpoint() {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        // The static field application is also set by reflection, so code that reads that field
        // directly sees this application.
        ReflectionHelpers.setStaticField(TaurusManager.class, "application", app);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        DeviceInfo.init(app);
        // The EnvConfig proxy answers every call with the same base address string.
        EnvConfig env = (EnvConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EnvConfig.class}, (proxy, method, args) -> "https://gov.example.com");
        // The ConfigService proxy returns the EnvConfig above only for getEnvConfig, and null for
        // any other call.
        TaurusSdk.registerService(ConfigService.class, (ConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConfigService.class}, (proxy, method, args) -> "getEnvConfig".equals(method.getName()) ? env : null));
        List<String> paths = new ArrayList<>();
        // The requester only records each request's path and returns null without calling back. No
        // request goes out, and the verify callback below never fires.
        TaurusSdk.registerService(NetworkRequester.class, new NetworkRequester() {
            @Override
            public <T> Cancelable request(NetworkRequest req, SignCallback<T> callback) {
                paths.add(req.getPath());
                return null;
            }

            @Override
            public void addInterceptor(Transformer transformer) { }
        });
        AccountInfo info = new AccountInfo();
        info.areaCode = "86";
        info.mobile = "13800000000";

        // The CHANGE_MOBILE type selects the change-phone SMS endpoint. The assertion expects
        // exactly one request, on that path.
        new AccountServiceImpl().verifyAccountInfo("CHANGE_MOBILE", info, new SignCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) { }

            @Override
            public void onError(ApiError error) { }
        });

        assertEquals(List.of("/rpc/oauth2/send_change_phone_sms_code.json"), paths);
    }

    @Test
    public void aStaffRowShowsThatStaffsName() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TaurusManager.init(page.getApplication(), null);
        // the application's start hands the config and image readers its context first
        ConfigManager3.Companion.getInstance().setContext(page.getApplication());
        Doraemon.init(page.getApplication());
        SearchStaff staff = new SearchStaff();
        staff.userInfo = new SearchStaff.UserInfoBean();
        staff.userInfo.realName = "Li Lei";
        // realName and employeeName hold the same value, so the row shows it whichever of the two
        // fields it reads.
        staff.userInfo.employeeName = "Li Lei";
        ComplexSearchAdapter adapter = new ComplexSearchAdapter(page, null, null, null, null, new ContactSelectExternalParams());
        adapter.setSearchResult(Collections.singletonList(new ContactSelectModel(staff)));

        // getItemViewType(0) picks the view type of the staff row. Its holder is created under a
        // throwaway FrameLayout parent before position 0 is bound.
        ContactSearchAdapter.BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(page), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        assertEquals("Li Lei", ((TextView) holder.itemView.findViewById(R.id.staff_name)).getText().toString());
    }
}
