/*
 * Sends two share intents through one helper: plain text under ACTION_SEND and a list of two
 * content URIs under ACTION_SEND_MULTIPLE. The helper asks the package manager which activity the
 * manifest routes each intent to and requires ExternalEntranceActivity. It starts that activity
 * with the same intent and returns the next activity it started, which must be HomeActivity. The
 * test then checks that the action, extras and type arrive on that forwarded intent.
 */
package com.alibaba.taurus.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;

/**
 * Another app shares text, or two files, into this one: the system finds the app's
 * entrance for SEND and SEND_MULTIPLE, which hands the share on to the home screen with its type.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ShareIntoAppTest {

    @Test
    public void textAndTwoFilesSharedFromOutsideReachTheApp() throws Exception {
        Application app = AgreedStart.start();

        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://news.example.com/a");
        Intent opened = share(app, text);
        assertEquals(Intent.ACTION_SEND, opened.getAction());
        assertEquals("https://news.example.com/a", opened.getStringExtra(Intent.EXTRA_TEXT));
        // The share's MIME type is passed to the home screen under its own extra key, separately
        // from the intent's type.
        assertEquals("text/plain", opened.getStringExtra("ZhEnGWuDiNgDiNgInTeNtTyPe"));

        ArrayList<Uri> files = new ArrayList<>();
        files.add(Uri.parse("content://files.example/report.pdf"));
        files.add(Uri.parse("content://files.example/budget.xlsx"));
        Intent two = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        opened = share(app, two);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, opened.getAction());
        // ArrayList equality compares the two Uris in order, so a dropped or reordered file fails
        // the check.
        assertEquals(files, opened.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    /** What the system does with the share: the activity that takes it, started; what it hands on. */
    private static Intent share(Application app, Intent intent) throws Exception {
        // With flags 0 the intent is resolved against the manifest's intent filters; null means no
        // activity declares a filter matching this action and type.
        ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the app takes " + intent, found);
        assertEquals(ExternalEntranceActivity.class.getName(), found.activityInfo.name);
        // A copy of the share with its component set explicitly, so the activity started is
        // exactly the one that was resolved.
        AgreedStart.open(new Intent(intent).setClassName(app, found.activityInfo.name));
        // getNextStartedActivity takes the intent off the application's queue, so each call sees
        // only what its own entrance started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
