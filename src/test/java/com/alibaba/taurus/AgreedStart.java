package com.alibaba.taurus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.PrivacyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The start as PrivacyAgreementStartTest does it (launcher intent, Agree, every launch task done),
 * for tests of the jobs behind it; and the activity starts the app asks for, done as the system does.
 * A test using it runs with StartApp.ShadowSystemBinding and the paused looper.
 */
public final class AgreedStart {

    private AgreedStart() {
    }

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(HomeActivity.class, launch).setup();
        idle();
        Robolectric.buildActivity(PrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitUntil(() -> AppStateTracker.getInstance().getEnabled());
        shadowOf(app).clearNextStartedActivities();
        return app;
    }

    /** Starts the activity the app asked for last, as the system would. */
    public static Activity openNextStarted() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the app started no activity");
        }
        return open(next);
    }

    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (work done on background threads), at most a minute. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
