package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.taurus.ai.agent.kit.AIAgentMaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;

import taurus.NavigatorProcessor;
import taurus.NavigatorProcessorFactories;
import taurus.NavigatorProcessorModel;

/**
 * After the start, tapping the navigator's AI agent entry opens the agent's page, the
 * entry's url, in AIAgentMaskActivity; the entry's agentName only names the agent. An
 * entry marked aiAgent but typed h5 (a web url) opens the agent's page too, not a web tab.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class AiAgentEntryTest {

    @Test
    public void theAgentEntryOpensItsPage() throws Exception {
        Application app = AgreedStart.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        HashMap<String, String> extensions = new HashMap<>();
        extensions.put("agentName", "helper");
        NavigatorProcessorModel entry = new NavigatorProcessorModel("ai", "h5", "Assistant",
                "https://agent.example.com/helper", null, null, false, true, false, true, extensions);
        NavigatorProcessor processor = new NavigatorProcessorFactories().getProcessor(entry);
        assertNotNull("a factory takes the agent entry", processor);
        processor.onClick(home);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AIAgentMaskActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://agent.example.com/helper", opened.getStringExtra("url"));
    }
}
