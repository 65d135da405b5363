/*
 * Runs the full-mode sign call twice against a local AppServer built from the seeded records,
 * after uploading a two-page PDF to it and turning the returned media id into a download URL. The
 * first call's permission dialog is answered with the negative button, and the callback must
 * report the cancel reason. After READ_PHONE_STATE is granted, the second call must start a
 * DocSignActivity whose content layout gains a PDF view reporting two pages. The server is stopped
 * in finally, so a failed assertion still releases it.
 */
package com.alibaba.dinggov.docsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.alibaba.dinggov.docsign.doc.DocSignActivity;
import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.almetix.iapppdf.ui.viewer.IAppPDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.AppServer;
import server.Records;
import taurus.AppResources;
import taurus.DataCallback2;
import taurus.DocSignApi;
import taurus.TaurusSdk;

/**
 * Signing: after the sign-in, a page asks to sign a PDF in full mode (the JS API's
 * call); the signing page loads the PDF engine, downloads the file from the upload host and shows
 * its two pages.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class DocSignTest {

    /**
     * Two page objects sit under a Pages node with Count 2; this is where the page count asserted
     * at the end comes from.
     */
    private static final String PDF = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n%%EOF\n";

    @Test
    public void aPdfOpensForSigningInFullMode() throws Exception {
        Records records = new Records();
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        // The server starts before the sign-in and is stopped in finally whatever happens.
        AppServer server = AppServer.start(records);
        try {
            // The signed-in user's files are kept under the user's own folder.
            Application app = AgreedStart.signIn("alice", "Secret-123");
            // ISO-8859-1 maps each character to one byte, and the text is all ASCII.
            String url = "http://127.0.0.1:8081/r/File?mediaId=" + upload("contract.pdf", PDF.getBytes(StandardCharsets.ISO_8859_1));
            // A bare Robolectric activity is passed as the calling page.
            Activity web = Robolectric.buildActivity(Activity.class).setup().get();

            // The same parameter object serves both calls: the uploaded file's URL, file name and
            // type, signer and organisation.
            DocSignParamModel params = new DocSignParamModel(DocSignParamModel.MODE_FULL_DOC_SIGN, url,
                    "contract.pdf", "pdf", "Alice", "Example Bureau", false, 0, 0, 0, 0);
            // First the user declines the phone-state permission the sign asks for: the page is
            // answered that the user cancelled, and does not wait.
            final DocSignResultModel[] declined = new DocSignResultModel[1];
            TaurusSdk.getService(DocSignApi.class).submitDocSign(web, params, new DataCallback2<DocSignResultModel>() {
                public void onDataReceived(DocSignResultModel data) {
                    declined[0] = data;
                }

                public void onException(String errorCode, String message) {
                }

                public void onProgress(DocSignResultModel data, int progress) {
                }
            });
            AgreedStart.idle();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            // The negative button declines the permission.
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AgreedStart.idle();
            assertTrue("the page is answered", declined[0] != null);
            assertEquals("permission user cancel", declined[0].getReason());

            // Then the user allows the phone-state permission that a full-mode sign asks for.
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // Any reported error fails the test, because onException throws an AssertionError.
            TaurusSdk.getService(DocSignApi.class).submitDocSign(web, params, new DataCallback2() {
                public void onDataReceived(Object data) {
                }

                public void onException(String errorCode, String message) {
                    throw new AssertionError("sign failed: " + errorCode + " " + message);
                }

                public void onProgress(Object data, int progress) {
                }
            });
            AgreedStart.idle();
            // Creates the activity that the second call started.
            Activity signing = AgreedStart.openNextStarted();
            assertTrue(signing instanceof DocSignActivity);

            ViewGroup content = signing.findViewById(AppResources.Id.content_layout);
            // The finishing check ends the wait if the page closes early; the child is then null
            // and the page-count call fails the test.
            AgreedStart.waitUntil(() -> content.getChildCount() > 0 || signing.isFinishing());
            IAppPDFView pdf = (IAppPDFView) content.getChildAt(0);
            assertEquals(2, pdf.getPageCount());
        } finally {
            server.stop();
        }
    }

    /** Uploads the bytes to the upload host as a client does; answers the media id. */
    private static String upload(String name, byte[] data) throws Exception {
        // The name goes into the query unescaped, so it must not need URL encoding. The raw bytes
        // are POSTed with a PDF content type.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8081/r/FileUpload?fileName=" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/pdf");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws IOException on an HTTP error status, so a failed upload fails the
        // test here.
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        // The body's "content" field is itself a JSON string and is parsed again:
        // {"content":"{\"mediaId\":\"m1\"}"} gives m1.
        String content = JSON.parseObject(body.toString("UTF-8")).getString("content");
        return JSON.parseObject(content).getString("mediaId");
    }
}
