package com.obvivex.emmsdk.dgec.dgeo;

import static org.junit.Assert.assertEquals;

import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * As PushedAppBlackListTest, with an app white list (cmd 31) naming the notes and a rule on it
 * (condition 302): the installed game, which the list does not name, breaks the rule.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedAppWhiteListTest {

    @Test
    public void anInstalledAppOffTheWhiteListBreaksTheRule() throws Exception {
        assertEquals("com.example.game", PushedAppBlackListTest.appBreakingTheRule("302", "com.example.notes"));
    }
}
