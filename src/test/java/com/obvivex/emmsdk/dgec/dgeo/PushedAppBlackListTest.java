package com.obvivex.emmsdk.dgec.dgeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.service.AlarmService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), a registered device
 * with a game installed gets the app black list (cmd 31) naming the game, then a compliance rule
 * on that list (cmd 30, condition 301): the device finds the game and starts the rule's action for
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedAppBlackListTest {

    @Test
    public void anInstalledBlackListedAppBreaksTheRule() throws Exception {
        assertEquals("com.example.game", appBreakingTheRule("301", "com.example.game"));
    }

    /**
     * A rule pushed before it whose list names no apps (only the list's id and type) breaks
     * nothing and leaves the rule to be checked. No registration: one server a JVM.
     */
    @Test
    public void aRuleWhoseListNamesNoAppsLeavesTheNextRuleChecked() throws Exception {
        Application app = AgreedStart.start();
        EmmSDK.init(app);
        assertEquals("com.example.game", appBreakingTheRule(app, "301", "com.example.game",
                "{\"violationid\":\"8\",\"conditiontype\":\"3\",\"conditionid\":\"301\",\"conditionvalue\":\"12\","
                + "\"blackAndWhiteList\":{\"applistid\":\"12\",\"applisttype\":\"2\"},\"processstrategyid\":\"4\","
                + "\"processstrategy\":[{\"processactionid\":\"15\",\"processdelaytime\":\"0\",\"processvalue\":\"\"}]},"));
    }

    /**
     * The game and the notes installed, the list (black for 301, white for 302) naming one pushed,
     * then a rule on it: the app its action is for.
     */
    static String appBreakingTheRule(String condition, String listed) throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            return appBreakingTheRule(app, condition, listed, "");
        } finally {
            emm.stop();
        }
    }

    /** As above on a set-up SDK, with other rules (each followed by a comma) pushed before the rule. */
    static String appBreakingTheRule(Application app, String condition, String listed, String otherRules) throws Exception {
        for (String name : new String[] {"com.example.game", "com.example.notes"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            installed.applicationInfo = new ApplicationInfo();
            installed.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }

        ManagedDevice.push(app, "31", "f-31-1", "{\"applistid\":\"12\",\"applisttype\":\"" + ("301".equals(condition) ? "2" : "1") + "\","
                + "\"applist\":[{\"appId\":\"1\",\"appName\":\"Listed\",\"pkgName\":\"" + listed + "\"}]}");
        String rules = "[" + otherRules + "{\"violationid\":\"9\",\"conditiontype\":\"3\",\"conditionid\":\"" + condition
                + "\",\"conditionvalue\":\"12\",\"processstrategyid\":\"5\",\"processstrategy\":[{\"processactionid\":\"15\","
                + "\"processdelaytime\":\"0\",\"processvalue\":\"\",\"lockpass\":\"2468\"}]}]";
        ManagedDevice.push(app, "30", "f-30-3", "{\"violation\":" + JSONObject.quote(rules) + "}");

        ComponentName actionService = new ComponentName(app, AlarmService.class);
        Intent[] started = new Intent[1];
        AgreedStart.waitUntil(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (actionService.equals(next.getComponent())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        Intent action = started[0];
        assertNotNull("the rule's action was not started", action);
        Bundle violation = action.getBundleExtra("violation");
        violation.setClassLoader(ViolationModel.class.getClassLoader());
        assertEquals(9, ((ViolationModel) violation.getParcelable("violation")).getViolation_id());
        return violation.getString("violationValue");
    }
}
