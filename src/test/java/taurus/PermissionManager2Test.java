/*
 * Checks PermissionManager2.hasPermissions against Robolectric's shadow application, which starts
 * with no runtime permissions granted. Granting CAMERA through the shadow makes the single check
 * pass. The check then fails again once RECORD_AUDIO, never granted, is added to the request.
 */
package taurus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManager2Test {

    @Test
    public void permissionsCountAsHeldOnlyWhenEveryOneIsGranted() {
        Application app = RuntimeEnvironment.getApplication();

        assertFalse(PermissionManager2.hasPermissions(app, Manifest.permission.CAMERA));

        // The grant is made through the shadow, so the check sees it without any permission
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionManager2.hasPermissions(app, Manifest.permission.CAMERA));
        // One missing permission after a granted one still fails the check.
        assertFalse(PermissionManager2.hasPermissions(app, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO));
    }
}
