package com.obvivex.emmsdk.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.api.EmmSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * After the app's start and the SDK's set-up (EmmSDK.init; its key check is posted for later and
 * stays in force), the server's uninstall command (cmd 17) opens the uninstall screen, which asks
 * the system's uninstaller to remove the app. When the user backs out and the app stays, the next
 * uninstall command first shows the administrator's notice, whose OK goes to the uninstaller again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedUninstallTest {

    @Test
    public void anAppLeftInstalledIsAskedForAgainWithTheAdministratorsNotice() throws Exception {
        Application app = AgreedStart.start();
        EmmSDK.init(app);
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.versionCode = 3;
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = "com.example.notes";
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(notes);

        Activity page = pushUninstall(app, "f-17-1");
        ShadowActivity.IntentForResult uninstaller = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstaller.intent.getAction());
        assertEquals("package:com.example.notes", uninstaller.intent.getDataString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // the user backs out of the system's uninstaller: the app is still there
        shadowOf(page).receiveResult(uninstaller.intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());

        Activity again = pushUninstall(app, "f-17-2");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("The administrator requires removing Notes. Please uninstall Notes",
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(again).peekNextStartedActivityForResult());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgreedStart.idle();
        assertEquals("package:com.example.notes",
                shadowOf(again).getNextStartedActivityForResult().intent.getDataString());

        // a launcher policy's removal names its screen in the id's place; its app is already gone
        Activity launcher = AgreedStart.open(new Intent(app, AppUninstallActivity.class)
                .putExtra("id", "com.example.home.HomeActivity").putExtra("packageName", "com.example.home"));
        assertTrue(launcher.isFinishing());
    }

    /** The server's uninstall command for the app, carried out; the screen it opens. */
    private static Activity pushUninstall(Application app, String flowNum) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        ManagedDevice.push(app, "17", flowNum,
                "{\"applist\":[{\"appId\":\"42\",\"pkgName\":\"com.example.notes\",\"appName\":\"Notes\"}]}");
        // the push's thread records the start, then its record for results: both are there
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
        Intent screen = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return AgreedStart.open(screen);
    }
}
