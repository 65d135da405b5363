package com.alibaba.taurus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.PrivacyActivity;
import com.alibaba.taurus.account.kit.widget.PrivacyAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import taurus.DingguardSdkBridge;
import taurus.SecretCryptoApi;
import taurus.TaurusSdk;
import taurus.WebContainer;

/**
 * Start: the icon tap starts HomeActivity, which asks PrivacyActivity for the agreement;
 * the user taps Agree, the launch tasks run to the end without a failure and HomeActivity goes on:
 * to its navigator bar, or with no session to the sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PrivacyAgreementStartTest {

    @Test
    public void agreeingStartsTheLaunchTasksAndTheTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        idle();

        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertNotNull("HomeActivity asks for the agreement", privacy);
        Robolectric.buildActivity(PrivacyActivity.class, privacy).setup();
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the agreement dialog is shown", dialog instanceof PrivacyAgreementDialog && dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.tv_right).performClick());
        idle();

        long deadline = System.currentTimeMillis() + 120_000;
        while (!AppStateTracker.getInstance().getEnabled() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("every launch task finished", AppStateTracker.getInstance().getEnabled());

        // Signed in, HomeActivity shows its navigator bar; with no session it hands on to the
        // sign-in (or activation) page and closes.
        if (home.isFinishing()) {
            Intent signIn = shadowOf(app).getNextStartedActivity();
            System.out.println("[agree] no session, HomeActivity hands on to " + signIn);
            assertNotNull("HomeActivity closes only for the sign-in page", signIn);
        } else {
            View navigator = home.findViewById(R.id.navigator);
            assertNotNull("HomeActivity shows its navigator bar", navigator);
            assertTrue("the navigator bar is shown", navigator.isShown());
        }

        List<String> failures = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LaunchEngine")) {
            if (item.throwable != null) {
                failures.add(item.msg + ": " + item.throwable);
                item.throwable.printStackTrace();
            }
        }
        assertTrue("launch tasks failed: " + failures, failures.isEmpty());

        // The Security task starts the guard module found under DingguardModule and the secret
        // bundle found under DingSecretPlugin: each registers its services.
        assertNotNull("the guard module started", TaurusSdk.getService(DingguardSdkBridge.class));
        assertNotNull("the secret bundle is loaded", TaurusSdk.getService(SecretCryptoApi.class));
        // The start's /mpaas/mpaasLogProvider route starts the mPaaS bridges.
        assertNotNull("the mPaaS log provider started", TaurusSdk.getService(WebContainer.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
