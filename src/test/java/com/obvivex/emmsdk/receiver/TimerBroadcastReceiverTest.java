/*
 * Checks that the password policy's timer broadcast leads to the set-password screen only while
 * the device's password is not sufficient. Each test has EmmAlarmManager schedule the timer, pulls
 * the scheduled intent back out of its PendingIntent, and passes it straight to a new
 * TimerBroadcastReceiver. The application's started-activity queue then shows whether a screen was
 * opened.
 */
package com.obvivex.emmsdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.service.EmmAlarmManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "setpwd" alarm of the password policy reaches the password check when it goes off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimerBroadcastReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // EmmSdk.appContext is a static context the SDK reads, so it points at this test's
        // application before any receiver runs.
        EmmSdk.appContext = app;
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The SDK's admin receiver is made an active device admin in the shadow policy manager,
        // which is the state the password check runs under.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceManagerReceiver.class));
    }

    @Test
    public void weakPasswordOpensTheSetPasswordScreen() {
        setPasswordSufficient(false);
        new TimerBroadcastReceiver().onReceive(app, setpwdAlarm());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, started.getAction());
    }

    @Test
    public void sufficientPasswordOpensNothing() {
        setPasswordSufficient(true);
        new TimerBroadcastReceiver().onReceive(app, setpwdAlarm());

        // getNextStartedActivity returns null when nothing was started, so null shows that no
        // screen was opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void setPasswordSufficient(boolean sufficient) {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActivePasswordSufficient(sufficient);
    }

    /** The intent the alarm manager holds for the timer, as EmmAlarmManager scheduled it. */
    private Intent setpwdAlarm() {
        EmmAlarmManager.getInstance().startTimer(app, "setpwd", 2);
        // With FLAG_NO_CREATE, getBroadcast returns a PendingIntent only if one already exists for
        // request code 1 and this action and package. The non-null check therefore shows that
        // startTimer scheduled exactly this broadcast.
        PendingIntent pending = PendingIntent.getBroadcast(app, 1,
                new Intent("setpwd_timer_broadcast").setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(pending);
        return shadowOf(pending).getSavedIntent();
    }
}
