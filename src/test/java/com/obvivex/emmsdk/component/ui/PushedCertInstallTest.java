package com.obvivex.emmsdk.component.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.consts.ProviderUris;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.nio.charset.StandardCharsets;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server's
 * certificate policy (cmd 26) names a certificate and its file's address: the device records it in
 * the certificate history, downloads the file from the server, and the certificate install screen
 * hands the file's bytes with its name to the system's certificate installer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedCertInstallTest {

    @Test
    public void aPushedCertificateIsDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            byte[] cert = "the company's CA certificate".getBytes(StandardCharsets.UTF_8);
            emm.addFile("corp-ca.cer", cert);
            ManagedDevice.push(app, "26", "f-26-2", "{\"cert\":" + JSONObject.quote("[{\"id\":\"c7\",\"name\":\"corp-ca\","
                    + "\"type\":\"1\",\"url\":\"" + EmmServer.FILES + "corp-ca.cer\"}]") + "}");

            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent screen = shadowOf(app).getNextStartedActivity();
            assertEquals(CertInstallActivity.class.getName(), screen.getComponent().getClassName());
            assertEquals("corp-ca", screen.getStringExtra("cerName"));
            Activity page = AgreedStart.open(screen);
            Intent installer = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals("com.android.certinstaller", installer.getComponent().getPackageName());
            assertArrayEquals(cert, installer.getByteArrayExtra("CERT"));
            assertEquals("corp-ca.cer", installer.getStringExtra("name"));
            try (Cursor row = app.getContentResolver().query(ProviderUris.certHistoryUri,
                    new String[]{"CERT_NAME"}, "CERT_ID=?", new String[]{"c7"}, null)) {
                row.moveToFirst();
                assertEquals("corp-ca", row.getString(0));
            }
        } finally {
            emm.stop();
        }
    }
}
