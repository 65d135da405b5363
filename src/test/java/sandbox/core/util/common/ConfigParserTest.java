/*
 * Checks that ConfigParser.parse turns a policy JSON object into a SandboxConfig. Top-level keys
 * become its fields, androidWrappConf becomes wrapConfig and the nested watermark object becomes
 * watermarkConf. Absent keys fall back to defaults.
 */
package sandbox.core.util.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.nq.model.SandboxConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigParserTest {

    @Test
    public void policyBecomesWrappingAndWatermarkConfig() throws Exception {
        SandboxConfig config = ConfigParser.parse("{\"clearData\":\"v2\",\"enableApp\":0,"
                + "\"androidWrappConf\":{\"camera\":\"0\",\"screenShot\":\"1\",\"past\":1,"
                + "\"watermark\":{\"watermarkStatus\":1,\"contentType\":[1,3],\"fontSize\":14,"
                + "\"targetPages\":[{\"name\":\"chat\",\"value\":\"ChatActivity\"}]}}}");

        assertEquals("v2", config.clearData);
        assertEquals(0, config.enableApp);
        // camera and screenShot stay the strings they were given, while past was given as a number
        // and is read as an int. bluetooth, absent from androidWrappConf, stays null.
        assertEquals("0", config.wrapConfig.camera);
        assertEquals("1", config.wrapConfig.screenShot);
        assertNull(config.wrapConfig.bluetooth);
        assertEquals(1, config.wrapConfig.past);
        assertEquals(1, config.watermarkConf.watermarkStatus);
        assertArrayEquals(new int[]{1, 3}, config.watermarkConf.contentType);
        assertEquals(14, config.watermarkConf.fontSize);
        assertEquals("ChatActivity", config.watermarkConf.targetPages.get(0).value);
    }

    @Test
    public void missingKeysTakeTheirDefaults() throws Exception {
        SandboxConfig config = ConfigParser.parse("{}");

        // An empty object yields enableApp 1 and an empty string, not null, for clearData. No
        // wrapConfig or watermarkConf object is created at all.
        assertEquals(1, config.enableApp);
        assertEquals("", config.clearData);
        assertNull(config.wrapConfig);
        assertNull(config.watermarkConf);
    }
}
