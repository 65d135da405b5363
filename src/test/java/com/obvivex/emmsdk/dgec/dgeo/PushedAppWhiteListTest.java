package com.obvivex.emmsdk.dgec.dgeo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.api.EmmSDK;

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

    /**
     * The game also on a black list (cmd 31, list 13) whose rule (condition 301, its action
     * delayed) is pushed before: the white list rule leaves the game to it and names the maps, also
     * installed. No registration: one server a JVM.
     */
    @Test
    public void anAppOnABlackListIsLeftToItsRule() throws Exception {
        Application app = AgreedStart.start();
        EmmSDK.init(app);
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(app.getPackageManager()).installPackage(maps);
        ManagedDevice.push(app, "31", "f-31-2", "{\"applistid\":\"13\",\"applisttype\":\"2\","
                + "\"applist\":[{\"appId\":\"2\",\"appName\":\"Game\",\"pkgName\":\"com.example.game\"}]}");
        try {
            assertEquals("com.example.maps", PushedAppBlackListTest.appBreakingTheRule(app, "302", "com.example.notes",
                    "{\"violationid\":\"8\",\"conditiontype\":\"3\",\"conditionid\":\"301\",\"conditionvalue\":\"13\","
                    + "\"processstrategyid\":\"4\",\"processstrategy\":[{\"processactionid\":\"15\",\"processdelaytime\":\"5\","
                    + "\"processvalue\":\"\"}]},"));
        } finally {
            // the black list taken back: the store outlives a case in this JVM
            ManagedDevice.push(app, "31", "f-31-3", "{\"applistid\":\"13\",\"applisttype\":\"2\",\"applist\":[]}");
        }
    }
}
