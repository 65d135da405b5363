/*
 * Drives desktop sign-in end to end against an in-process AppServer seeded with Records: a waiting
 * sign-in code record for a desktop, a QR picture of a link carrying its id handed to the scan
 * page's fragment as if picked from the album, then the login page's button, and finally the
 * logout page reached through the Router and its confirmation sheet. The records are shared
 * mutable state: the test watches the code's state go from waiting to scanned to confirmed, and
 * the terminal list grow to one entry and empty again. Graphics run natively so the bitmap really
 * encodes and the buttons' laid-out sizes can be measured.
 */
package com.alibaba.taurus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.account.kit.pc.DesktopLoginActivity;
import com.alibaba.taurus.account.kit.pc.DesktopLogoutActivity;
import com.alibaba.taurus.activity.AccountSecurityActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServer;
import server.Records;
import taurus.Router;
import taurus.ScanHelper;

/**
 * Desktop sign-in: signed in, the user scans the sign-in code a desktop shows (a picture
 * of it from the album), confirms on the desktop login page and the desktop is signed in; the
 * desktop logout page (the conversation header's desktop item) signs it out again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class DesktopLoginTest {

    private AppServer server;

    @After
    public void stopServer() {
        // Null when the test failed before AppServer.start returned.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aScannedCodeSignsTheDesktopInAndItsLogoutSignsItOut() throws Exception {
        Records records = new Records();
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        // The desktop client's sign-in code, as its own request to the server would leave it.
        JSONObject desktopCode = new JSONObject();
        // This id matches the code parameter in the pictured link below, which is how the scan
        // reaches this record.
        desktopCode.put("id", "desk-42");
        desktopCode.put("state", "waiting");
        desktopCode.put("deviceType", "pc");
        records.add("account.qrlogin", desktopCode);
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity from = AgreedStart.open(new Intent(app, AccountSecurityActivity.class));
        ScanHelper.INSTANCE.gotoScan2(from, true);
        FragmentActivity scanPage = (FragmentActivity) AgreedStart.openNextStarted();
        // The picture's file Uri goes straight to the fragment found by its tag, as an OK activity
        // result under request code 1001.
        scanPage.getSupportFragmentManager().findFragmentByTag("QrcodeFragment").onActivityResult(1001, Activity.RESULT_OK,
                new Intent().setData(picture(app, "https://127.0.0.1/qrlogin/appLogin.htm?code=desk-42")));
        // Decoding and the server call do not finish within this call, so the test polls until the
        // next page's intent is queued; peek leaves it in place for openNextStarted.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity confirm = AgreedStart.openNextStarted();
        assertEquals(DesktopLoginActivity.class, confirm.getClass());
        // The record turns scanned once the confirm page has reached the server, before any tap on
        // it.
        AgreedStart.waitUntil(() -> "scanned".equals(desktopCode.getString("state")));
        // The sign-in button is shown with a size and its word, where a user can tap it.
        android.widget.TextView login = confirm.findViewById(R.id.btn_login);
        // A zero width or height would mean a button that is laid out but cannot be tapped; the
        // fixed screen qualifiers keep the measurement repeatable.
        assertTrue("the sign-in button's size", login.isShown() && login.getWidth() > 0 && login.getHeight() > 0);
        assertEquals(app.getString(R.string.login), login.getText().toString());
        login.performClick();
        // The confirm page finishing marks the end of the round trip; only then are the record's
        // state and the single terminal checked.
        AgreedStart.waitUntil(confirm::isFinishing);
        assertEquals("confirmed", desktopCode.getString("state"));
        assertEquals(1, records.list("account.terminal").size());

        // Navigating by route only queues the page's start; idle runs it before the page is
        // opened.
        Router.getInstance().build("/account/pc_logout.html").navigation();
        AgreedStart.idle();
        Activity logout = AgreedStart.openNextStarted();
        assertEquals(DesktopLogoutActivity.class, logout.getClass());
        // The sign-out button is shown with a size and its word, where a user can tap it.
        android.widget.TextView signOut = logout.findViewById(R.id.btn_logout);
        assertTrue("the sign-out button's size", signOut.isShown() && signOut.getWidth() > 0 && signOut.getHeight() > 0);
        assertTrue("the sign-out button's word", signOut.getText().length() > 0);
        signOut.performClick();
        AgreedStart.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The items are reached by child position (the content's first child, then its second
        // child), so a change to the sheet's layout breaks these indexes.
        ViewGroup sheetItems = (ViewGroup) ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The joined texts equal the exit word, so the sheet holds that one item.
        assertEquals(app.getString(R.string.account_exit), AgreedStart.texts(sheetItems).trim());
        sheetItems.getChildAt(0).performClick();
        AgreedStart.waitUntil(logout::isFinishing);
        // An empty terminal list shows the server removed the one desktop signed in above.
        assertTrue("the desktop is signed out", records.list("account.terminal").isEmpty());
    }

    /** A white picture with the QR code of content. */
    private static Uri picture(Application app, String content) throws Exception {
        // QRCodeWriter fills a matrix of exactly size by size, so each matrix cell maps to one
        // pixel in the loop.
        int size = 300;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Starting white and painting only the set cells black gives dark modules on a light
        // ground; without the erase the unset cells would stay transparent.
        bitmap.eraseColor(Color.WHITE);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        // The fixed name means each call overwrites the same file in the app's cache directory.
        File file = new File(app.getCacheDir(), "desktop-code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
