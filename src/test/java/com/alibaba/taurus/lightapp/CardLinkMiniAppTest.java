package com.alibaba.taurus.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.lightapp.plugin.InteractiveCardEventPluginImpl;
import com.mpaas.mriver.api.integration.Mriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A card's open-link action with a mini-app link (type 1) starts the app in the mini-app engine
 * (a stand-in, which records the start) with the link's other parameters.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class CardLinkMiniAppTest {

    @Test
    public void aCardsMiniAppLinkStartsTheApp() throws Exception {
        AgreedStart.start();
        assertNull(Mriver.getStartParams("2021000202"));

        new InteractiveCardEventPluginImpl().handleEngineEvent("dtOpenLink", null,
                new Object[]{"taurus://taurusclient/?appId=2021000202&type=1&page=pages%2Findex"}, null);
        AgreedStart.idle();

        Bundle started = Mriver.getStartParams("2021000202");
        assertEquals("pages/index", started == null ? null : started.getString("page"));
    }
}
