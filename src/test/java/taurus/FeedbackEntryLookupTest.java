/*
 * setUp starts TaurusSdk, registers a dynamic-proxy ConfigService that answers from the remote
 * map, and registers FeedbackConfig under FloatingEntryProvider. Each test fills the map before
 * looking the entry up, and the proxy reads the map at call time. One test expects an enabled
 * entry with the configured URL; the other sets close values and expects the entry disabled.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The home screen's floating entry and the settings page's suggestions item look the feedback
 * entry up as AccountInfo2; UserKitActivator registers it as FloatingEntryProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackEntryLookupTest {
    /**
     * JUnit creates a new instance for each test, so this map starts empty every time; a key a
     * test leaves out falls back to the caller's default.
     */
    private final Map<String, String> remote = new HashMap<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        // The remote config answers from its map, else with the caller's default.
        TaurusSdk.registerService(ConfigService.class, (ConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConfigService.class}, (proxy, method, args) -> args == null || args.length < 2
                        ? null : remote.getOrDefault((String) args[args.length - 2], (String) args[args.length - 1])));
        // As UserKitActivator.start registers it.
        TaurusSdk.registerService(FloatingEntryProvider.class, new FeedbackConfig());
    }

    @Test
    public void theEntryLeadsToTheConfiguredFeedbackPage() {
        remote.put("feed_back_url", "https://feedback.example.com/form");
        remote.put("home_floating_content", "Feedback");

        AccountInfo2 entry = TaurusSdk.getService(AccountInfo2.class);

        assertTrue(entry.isAccountEnabled(app));
        assertEquals("https://feedback.example.com/form", entry.getAccountNameFor(app));
        assertEquals("Feed", entry.getAccountName());
    }

    @Test
    public void closedInTheRemoteConfigTheEntryStaysHidden() {
        // The two URL keys get close values in different cases, and the content key is left out,
        // so the proxy returns the caller's default for it.
        remote.put("feed_back_url", "CLOSE");
        remote.put("home_floating_url", "close");

        assertFalse(TaurusSdk.getService(AccountInfo2.class).isAccountEnabled(app));
    }
}
