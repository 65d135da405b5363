/*
 * setUp initialises TaurusManager and TaurusSdk with the IO executor, registers SecureDataStore as
 * the StringStore, and clears FaceSecurityCache so that each test starts with nothing saved. The
 * single test checks that the masked name then reads as an empty string and not null.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.dinggov.util.ThreadPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceSecurityCacheDataTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        TaurusSdk.registerService(StringStore.class, new SecureDataStore());
        // FaceSecurityCache is reached through a single INSTANCE, so clearing it here keeps a
        // value saved by another test out of this one.
        FaceSecurityCache.INSTANCE.clear();
    }

    @Test
    public void maskedNameWithNothingSavedIsEmpty() {
        // The face login and verify pages read the masked name before any login has saved one.
        assertEquals("", FaceSecurityCache.INSTANCE.getMaskedName());
    }
}
