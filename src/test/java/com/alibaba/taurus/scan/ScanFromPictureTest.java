/*
 * Uses the scan page's album path twice on one scanner: first with a picture that has no code,
 * then with one that holds a link. The first pick must show the no-code message and start nothing.
 * The test checks this before the second pick, so the queue of started activities is empty when
 * the link's page is expected.
 */
package com.alibaba.taurus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The scan page's album button with a picture: a QR code holding a link of a host the scan accepts opens the
 * page in the app (through the router), a picture with no code shows the scan page's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ScanFromPictureTest {

    /**
     * The whole link must reappear at the start of the opened page's url.
     */
    private static final String LINK = "https://gateway.example/news/index.html";

    @Test
    public void aQrPictureOpensItsLinkAndAPictureWithNoCodeSaysSo() throws Exception {
        Application app = AgreedStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity from = AgreedStart.openHandedOn();

        // The header's scan item.
        Fragment scan = ScanPictures.openScan(from);
        assertNotNull("the scan page shows its scanner", scan);

        // With null in place of the text, the picture holds no code.
        ScanPictures.pick(scan, ScanPictures.picture(app, "blank.png", null));
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.scan_has_no_qrcode_error), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity also removes anything queued, so the link pick below is checked
        // against an empty queue.
        assertNull(shadowOf(app).getNextStartedActivity());

        ScanPictures.pick(scan, ScanPictures.picture(app, "code.png", LINK));
        // Waits on the queue itself, since the decode and the routing finish some time after the
        // pick.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the code's link opens a page", opened);
        assertEquals(StandInH5Activity.class.getName(), opened.getComponent().getClassName());
        // startsWith is used rather than equality, because the opened url may carry more than the
        // link itself.
        assertTrue(opened.getStringExtra("url").startsWith(LINK));
    }
}
