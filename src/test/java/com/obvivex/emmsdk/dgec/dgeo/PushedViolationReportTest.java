package com.obvivex.emmsdk.dgec.dgeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), a registered device
 * gets a compliance rule (cmd 30): Android 99 at least, its action an hour later. The device checks
 * itself, finds the violation, tells the user in a notification and reports it to the server
 * (command 3117).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedViolationReportTest {

    @Test
    public void aDeviceBelowTheRequiredVersionReportsTheViolation() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(0, shadowOf(notifications).getAllNotifications().size());

            String rules = "[{\"violationid\":\"7\",\"conditiontype\":\"1\",\"conditionid\":\"105\",\"conditionvalue\":\"99\","
                    + "\"processstrategyid\":\"3\",\"processstrategy\":[{\"processactionid\":\"1\",\"processdelaytime\":\"60\","
                    + "\"processvalue\":\"\",\"lockpass\":\"2468\"}]}]";
            ManagedDevice.push(app, "30", "f-30-1", "{\"violation\":" + JSONObject.quote(rules) + "}");

            AgreedStart.waitUntil(() -> !emm.reports(3117).isEmpty());
            String report = emm.reports(3117).get(0);
            assertTrue(report, report.contains("<Command3117Request><ConditionId>105</ConditionId><ConditionType>1</ConditionType>"
                    + "<ConditionValue>99</ConditionValue><ProcessStrategyId>3</ProcessStrategyId><ViolationValue></ViolationValue>"
                    + "<VioliationId>7</VioliationId></Command3117Request>"));
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        } finally {
            emm.stop();
        }
    }
}
