package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.alibaba.dinggov.bundle.foundation.storage.StorageActivator;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.core.ConfigActivator;

import androidx.room.MultiInstanceInvalidationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinyinConverterTest {

    @Test
    public void namesTakePolyphoneReadingsAndFallBackWhenTheDictionaryIsUnreadable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        // Room's cross-process invalidation service cannot be bound in this test process.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, MultiInstanceInvalidationService.class));
        new StorageActivator().start(new HashMap<>());
        new ConfigActivator().start(new HashMap<>());
        // As the application sets it up at start.
        ResolverHolder.getInstance().setResolver(new PinyinConverter());
        ConfigSyncListener sync = new ConfigSyncListener();
        long base = ConfigServiceImplTest.cachedAppIndex();

        // No tenant value is held, so the tenant_config lookup falls back to the app-wide value.
        push(sync, base + 1, "{\\\"单田芳\\\":[\\\"shan\\\",\\\"tian\\\",\\\"fang\\\"]}");

        // The dictionary word takes its listed readings; other names use the ordinary readings.
        assertEquals("shan^tian^fang", ResolverHolder.getInstance().resolve("单田芳"));
        assertEquals("dan^wei", ResolverHolder.getInstance().resolve("单位"));
        assertEquals("zhang^tom", ResolverHolder.getInstance().resolve("张Tom"));

        // A dictionary that cannot be parsed is dropped and names are still converted.
        push(sync, base + 2, "not json");
        assertEquals("dan^xiong^xin", ResolverHolder.getInstance().resolve("单雄信"));
    }

    private static void push(ConfigSyncListener sync, long index, String dictionary) throws Exception {
        ConfigServiceImplTest.push(sync, index, "{\"type\":\"app\",\"platformCode\":1001,\"indexId\":" + index
                + ",\"namespaceList\":[{\"namespace\":\"app_config\",\"items\":[{\"key\":"
                + "\"polyphone_dictionary\",\"val\":\"" + dictionary + "\",\"md5\":\"p" + index + "\"}]}]}");
    }
}
