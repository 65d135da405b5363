package taurus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;

import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.api.EmmSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A restriction policy (cmd 19) pushed after the SDK's set-up (EmmSDK.init), on a device whose
 * owner is the SDK's receiver: what it forbids is forbidden on the device, as Robolectric's policy
 * and user managers record, save the camera while a meeting asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushedRestrictionTest {

    @Test
    public void aRestrictionThatForbidsTheCameraAndSdCardDisablesThemSaveTheCameraInAMeeting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EmmSDK.init(app);
        ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
        DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(device).setDeviceOwner(admin);
        UserManager users = (UserManager) app.getSystemService(Context.USER_SERVICE);

        ManagedDevice.push(app, "19", "f-19-1", "{\"allowCamera\":0,\"allowSDCard\":0}");
        for (int i = 0; i < 100 && !users.hasUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA); i++) {
            Thread.sleep(100);
        }
        assertTrue("camera disabled", device.getCameraDisabled(admin));
        assertTrue("SD card unmounted", users.hasUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA));

        // a meeting asks for the camera while it lasts, and puts the policy back when it ends
        EmmSDK.getDevAdmin().ddRequestDeviceCamera();
        assertFalse("camera disabled in the meeting", device.getCameraDisabled(admin));
        EmmSDK.getDevAdmin().resetDeviceCamera();
        assertTrue("camera disabled after the meeting", device.getCameraDisabled(admin));
    }
}
