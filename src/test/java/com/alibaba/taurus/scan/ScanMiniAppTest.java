/*
 * Checks that a mini-app link found in an album picture reaches the mini-app engine. The link is
 * put in a picture and picked on the scanner, and the test waits until Mriver holds start
 * parameters under the link's appId. The assertNull before the pick shows that the record comes
 * from this pick and not from start-up.
 */
package com.alibaba.taurus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.mpaas.mriver.api.integration.Mriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Opening a mini-app: the code of a mini-app link, picked in the scan page's album,
 * starts the app in the mini-app engine (a stand-in, which records the start) with the link's
 * parameters.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ScanMiniAppTest {

    @Test
    public void aMiniAppLinkStartsTheAppWithItsParameters() throws Exception {
        Application app = AgreedStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity from = AgreedStart.openHandedOn();
        Fragment scan = ScanPictures.openScan(from);
        assertNull(Mriver.getStartParams("2021000101"));

        // The page parameter is URL-encoded in the link; the start must carry it decoded, as
        // pages/leave/index.
        Uri picture = ScanPictures.picture(app, "miniapp.png", "taurus://gateway.example/action/open_tiny_app?appId=2021000101&page=pages%2Fleave%2Findex");
        ScanPictures.pick(scan, picture);
        // Waits on the engine's record itself, so the check below reads it only after the start
        // has happened.
        AgreedStart.waitUntil(() -> Mriver.getStartParams("2021000101") != null);

        Bundle started = Mriver.getStartParams("2021000101");
        assertNotNull("the mini-app is started", started);
        // Only the page parameter is checked; the appId is already shown by the record being found
        // under it.
        assertEquals("pages/leave/index", started.getString("page"));
    }
}
