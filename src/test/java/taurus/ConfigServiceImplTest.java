package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.bundle.foundation.storage.StorageActivator;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.core.ConfigActivator;
import com.alibaba.taurus.im.base.idl.ConfigModel;

import androidx.room.MultiInstanceInvalidationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigServiceImplTest {

    @Test
    public void pushedAppConfigIsReadBackAndStaleIndexIsIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        // Room's cross-process invalidation service cannot be bound in this test process.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, MultiInstanceInvalidationService.class));
        new StorageActivator().start(new HashMap<>());
        new ConfigActivator().start(new HashMap<>());
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        ConfigSyncListener sync = new ConfigSyncListener();
        // The config cache lives for the whole test run: count on from the index it holds.
        long base = cachedAppIndex();

        push(sync, base + 2, "{\"type\":\"app\",\"platformCode\":1001,\"indexId\":" + (base + 2) + ",\"namespaceList\":"
                + "[{\"namespace\":\"app_config\",\"items\":[{\"key\":\"s5_feature\",\"val\":\"true\",\"md5\":\"m1\"}]}]}");

        assertEquals("true", service.getConfigValue("app_config", "s5_feature", "off"));
        assertTrue(service.getBoolean("app_config", "s5_feature", false));
        assertEquals("off", service.getConfigValue("app_config", "s5_unknown", "off"));

        // An update whose index is not newer than the stored one is dropped; a newer one is kept.
        push(sync, base + 2, "{\"type\":\"app\",\"updateAll\":false,\"platformCode\":1001,\"indexId\":" + (base + 2) + ",\"namespaceList\":"
                + "[{\"namespace\":\"app_config\",\"items\":[{\"key\":\"s5_stale\",\"val\":\"yes\",\"md5\":\"m2\"}]}]}");
        assertEquals("none", service.getConfigValue("app_config", "s5_stale", "none"));
        push(sync, base + 3, "{\"type\":\"app\",\"updateAll\":false,\"platformCode\":1001,\"indexId\":" + (base + 3) + ",\"namespaceList\":"
                + "[{\"namespace\":\"app_config\",\"items\":[{\"key\":\"s5_newer\",\"val\":\"yes\",\"md5\":\"m3\"}]}]}");
        assertEquals("yes", service.getConfigValue("app_config", "s5_newer", "none"));
        assertEquals("none", service.getConfigValue("app_config", "s5_stale", "none"));
        assertTrue(service.getBoolean("app_config", "s5_feature", false));
    }

    static long cachedAppIndex() {
        ConfigEntity index = ConfigCacheManager.getInstance().getConfigFromScope("app", "indexId");
        return index == null ? 0 : Long.parseLong(index.getValue());
    }

    /**
     * Pushes a config payload and waits until the cache holds the given index: the save runs on
     * the single executor and the cache hears of it through the database's change tracking, which
     * posts to the main looper.
     */
    static void push(ConfigSyncListener sync, long index, String payload) throws Exception {
        ConfigModel model = new ConfigModel();
        model.bizChannel = "modifiedConf";
        model.payload = payload;
        assertTrue(sync.accept(model));
        sync.onLoaded(Collections.singletonList(model));
        ThreadPool.getInstance().getSingleExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (cachedAppIndex() >= index) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
