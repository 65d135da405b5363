package taurus;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.dingtalk.plugin.biz.Module;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Once the IM start registers its plug-ins, the chat finds a group's plug-in by the group's biz code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImPluginRegistryTest {

    @Before
    public void setUp() {
        // the application's start hands the config reader its context first
        ConfigManager3.Companion.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void educationGroupsGetTheirPlugins() {
        PluginRegistry2.getInstance().registerImPlugins();
        PluginManager2 im = PluginManager.getInstance().getModule(Module.IM);

        assertTrue(im.getPlugin(() -> "education", ToolbarPlugin.class) instanceof EducationConversationFilter);
        assertTrue(im.getPlugin(() -> "education", TopInteractionPlugin.class) instanceof ChatFeaturePluginN);
        // a biz code that registered no toolbar plug-in gets none
        assertNull(im.getPlugin(() -> "parent", ToolbarPlugin.class));
    }
}
