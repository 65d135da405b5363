/*
 * Checks that enabling olympic through the Doraemon health artifact uses the sample rate stored in
 * the "olympic" preferences rather than the one in the options. With a stored rate of 0, it stops
 * before passing on the debuggable flag: the test stores 0 and passes 1.0 and true, and
 * ConfigHolder2 then holds 0 and no true debuggable flag.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.health.Health;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The health engine starts the olympic monitor with the options PerformanceMonitor hands it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OlympicLaunchTest {

    @Test
    public void theStoredSampleRateAppliesAndARateOfZeroStartsNoMonitor() {
        Application app = RuntimeEnvironment.getApplication();
        // Doraemon is initialised before getArtifact looks up the health artifact.
        Doraemon.init(app);
        // commit returns after the write, so the rate of 0 is stored before enableOlympic reads
        // it.
        app.getSharedPreferences("olympic", Context.MODE_PRIVATE).edit()
                .putFloat("OlympicSample", 0f).commit();
        Map<String, Object> options = new HashMap<>();
        options.put("OlympicSample", 1.0f);
        options.put("isDebuggable", true);

        ((Health) Doraemon.getArtifact("HEALTH")).enableOlympic(options);

        // the launch read the stored rate, then left off before reporting its environment
        assertEquals(0f, ConfigHolder2.getFloat("OlympicSample", -1f), 0f);
        // false is also the fallback, so this passes whether the flag was never stored or was
        // stored as false.
        assertFalse(ConfigHolder2.getBoolean("isDebuggable", false));
    }
}
