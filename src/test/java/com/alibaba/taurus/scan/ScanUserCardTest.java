/*
 * Runs a user-card scan end to end against a local server. It seeds one account, signs in and
 * waits for the business card page to draw its code. It saves that bitmap as a file and feeds it
 * to the scan page through the album result. It then checks which page the app starts. A second
 * picture, made from a profile-path link, goes through the same scan fragment, and each check
 * consumes the started intent so the next wait sees only the following pick.
 */
package com.alibaba.taurus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.BusinessCardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import server.AppServer;
import server.Records;

/**
 * A user-card link scanned from a picture: the business card page shows the signed-in
 * user's card code; a picture of it, picked in the scan page's album, opens that user's profile;
 * so does a user link in the /action/user/profile form (the router applies the path rules).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ScanUserCardTest {

    /**
     * Set only once the test body starts the server, so it stays null if the records setup fails
     * first, which the teardown checks.
     */
    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aPictureOfTheBusinessCardOpensTheUsersProfile() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");
        // Granting camera and storage up front keeps the scan page from stopping at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity card = AgreedStart.open(new Intent(app, BusinessCardActivity.class));
        ImageView code = card.findViewById(R.id.qrcode_iv);
        // The code image is set after the page opens, and casting the drawable before it is a
        // BitmapDrawable would fail.
        AgreedStart.waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        Uri picture = ScanPictures.save(app, "card.png", ((BitmapDrawable) code.getDrawable()).getBitmap());

        Fragment scan = ScanPictures.openScan(card);
        ScanPictures.pick(scan, picture);
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so the wait after the next pick cannot be met
        // by this one.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the card's link opens a page", opened);
        assertEquals("com.alibaba.taurus.user.kit.profile.UserProfileActivity", opened.getComponent().getClassName());
        // The card link delivers the account id as the staffId extra, while the path-form link
        // below delivers it as userId.
        assertEquals(String.valueOf(alice.accountId), opened.getStringExtra("staffId"));

        // A user link in the form the profile's path rule takes (/action/user/profile) opens the profile too.
        ScanPictures.pick(scan, ScanPictures.picture(app, "user.png", "taurus://gateway.example/action/user/profile?userId=" + alice.accountId));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the user link opens a page", opened);
        assertEquals("com.alibaba.taurus.user.kit.profile.UserProfileActivity", opened.getComponent().getClassName());
        assertEquals(String.valueOf(alice.accountId), opened.getStringExtra("userId"));
    }
}
