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

        push(sync, "{\"type\":\"app\",\"platformCode\":1001,\"indexId\":2,\"namespaceList\":"
                + "[{\"namespace\":\"app_config\",\"items\":[{\"key\":\"s5_feature\",\"val\":\"true\",\"md5\":\"m1\"}]}]}");

        assertEquals("true", service.getConfigValue("app_config", "s5_feature", "off"));
        assertTrue(service.getBoolean("app_config", "s5_feature", false));
        assertEquals("off", service.getConfigValue("app_config", "s5_unknown", "off"));

        // An update whose index is not newer than the stored one is dropped; a newer one is kept.
        push(sync, "{\"type\":\"app\",\"updateAll\":false,\"platformCode\":1001,\"indexId\":2,\"namespaceList\":"
                + "[{\"namespace\":\"app_config\",\"items\":[{\"key\":\"s5_stale\",\"val\":\"yes\",\"md5\":\"m2\"}]}]}");
        assertEquals("none", service.getConfigValue("app_config", "s5_stale", "none"));
        push(sync, "{\"type\":\"app\",\"updateAll\":false,\"platformCode\":1001,\"indexId\":3,\"namespaceList\":"
                + "[{\"namespace\":\"app_config\",\"items\":[{\"key\":\"s5_newer\",\"val\":\"yes\",\"md5\":\"m3\"}]}]}");
        assertEquals("yes", service.getConfigValue("app_config", "s5_newer", "none"));
        assertTrue(service.getBoolean("app_config", "s5_feature", false));
    }

    private static void push(ConfigSyncListener sync, String payload) throws Exception {
        ConfigModel model = new ConfigModel();
        model.bizChannel = "modifiedConf";
        model.payload = payload;
        assertTrue(sync.accept(model));
        sync.onLoaded(Collections.singletonList(model));
        // Saves run one at a time on the single executor; wait for this one, then for the cache
        // update it posts.
        ThreadPool.getInstance().getSingleExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
