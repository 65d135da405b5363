package app.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.nq.sandbox.api.SandboxSDK;
import com.obvivex.dingguard.api.EmmGuardSDK;
import com.obvivex.emmsdk.api.EmmSDK;

import com.obvivex.emmsdk.ManagedDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import taurus.DingguardSdkBridge;
import taurus.TaurusSdk;

/**
 * With the guard on, the app's start and the guard's set-up start the sandbox SDK, whose licence
 * check stays in force: the app has no SANDBOX_SDK_AUTHORIZATION_CODE, so the set-up is refused; a
 * code that is not the one issued for this package (the test's own meta-data) is refused as
 * unlicensed (-3), and the user is told the app will quit.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {StartApp.ShadowSystemBinding.class, ManagedDevice.GuardSwitch.class})
public class SandboxUnlicensedTest {

    @Test
    public void theSandboxStaysUnlicensed() throws Exception {
        ManagedDevice.GuardSwitch.on = true;
        Application app = AgreedStart.start();
        // with the guard on, the start's guard set-up sets up the EMM SDK and stops at the sandbox's
        // check: nothing behind it (the guard's bridge) is registered
        assertTrue(EmmSDK.isInit());
        assertNull(TaurusSdk.getService(DingguardSdkBridge.class));
        try {
            EmmGuardSDK.emmGuardManager.init(app);
            throw new AssertionError("the guard's set-up passed the sandbox's licence check");
        } catch (IllegalArgumentException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("SANDBOX_SDK_AUTHORIZATION_CODE"));
        }

        PackageManager packages = app.getPackageManager();
        PackageInfo info = packages.getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        ApplicationInfo application = info.applicationInfo;
        application.metaData = application.metaData == null ? new Bundle() : application.metaData;
        application.metaData.putString("SANDBOX_SDK_AUTHORIZATION_CODE", "0123456789abcdef");
        shadowOf(packages).installPackage(info);

        assertEquals(-3, SandboxSDK.init(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("SandboxSDK"));
    }
}
