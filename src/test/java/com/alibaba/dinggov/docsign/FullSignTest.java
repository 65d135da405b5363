package com.alibaba.dinggov.docsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.docsign.doc.DocSignActivity;
import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.AppServer;
import server.Records;
import taurus.AppResources;
import taurus.DataCallback2;
import taurus.DocSignApi;
import taurus.TaurusSdk;

/**
 * Signing in full mode: after the sign-in, a page asks to sign a PDF of the upload host
 * in full mode (the JS API's call); the signing page opens the document ready to write, the user
 * draws two strokes, undoes one (redo becomes possible), redoes it (redo is spent) and saves: the
 * document is saved and uploaded, and its media id comes back to the page once the page closes.
 * The uploaded file holds the two strokes as an ink annotation on its page, where they
 * were drawn (the handwriting view covers the page), and still has its pages.
 * On a phone's screen each control of the page (page up and down, the list, delete,
 * clear, undo, redo, save and quit) has a size and its label and sits below the document, which
 * has the room above them; the document is a two-page PDF as PDFBox saves it (its pages in
 * compressed object streams): the user pages down and the strokes land on the second page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class FullSignTest {

    @Test
    public void aPdfSignedInFullModeIsUploaded() throws Exception {
        Records records = new Records();
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        AppServer server = AppServer.start(records);
        try {
            Application app = AgreedStart.signIn("alice", "Secret-123");
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            String url = "http://127.0.0.1:8081/r/File?mediaId=" + upload("lease.pdf", twoPages());
            Activity web = Robolectric.buildActivity(Activity.class).setup().get();
            AtomicReference<DocSignResultModel> result = new AtomicReference<>();
            DocSignParamModel params = new DocSignParamModel(DocSignParamModel.MODE_FULL_DOC_SIGN, url,
                    "lease.pdf", "pdf", "Alice", "Example Bureau", false, 0, 0, 0, 0);
            TaurusSdk.getService(DocSignApi.class).submitDocSign(web, params, new DataCallback2() {
                public void onDataReceived(Object data) {
                    result.set((DocSignResultModel) data);
                }

                public void onException(String errorCode, String message) {
                    throw new AssertionError("sign failed: " + errorCode + " " + message);
                }

                public void onProgress(Object data, int progress) {
                }
            });
            AgreedStart.idle();
            // The signing page, as the system starts it and later destroys it once it finished.
            ActivityController<DocSignActivity> page = Robolectric.buildActivity(DocSignActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            DocSignActivity signing = page.get();
            ViewGroup content = signing.findViewById(AppResources.Id.content_layout);
            AgreedStart.waitUntil(() -> content.getChildCount() > 0);
            idle(300);
            View bar = signing.findViewById(AppResources.Id.sign_control_container);
            assertTrue("the document has the room above the controls", content.getHeight() > 1000
                    && content.getBottom() <= bar.getTop());
            int[] controls = {AppResources.Id.tv_page_up, AppResources.Id.tv_page_down, AppResources.Id.ll_show_list,
                    AppResources.Id.ll_delete, AppResources.Id.ll_clear, AppResources.Id.ll_revert,
                    AppResources.Id.ll_redo, AppResources.Id.ll_save_quit, AppResources.Id.ll_quit};
            View window = signing.getWindow().getDecorView();
            for (int id : controls) {
                View control = signing.findViewById(id);
                Rect shown = new Rect();
                String name = signing.getResources().getResourceEntryName(id);
                assertTrue(name + " is on screen", control.getGlobalVisibleRect(shown) && shown.height() > 60
                        && shown.width() > 100 && shown.bottom <= window.getHeight());
                assertFalse(name + " has its label", AgreedStart.texts(control).trim().isEmpty());
            }
            assertEquals(signing.getString(taurus.R.string.doc_sign_undo) + "\n",
                    AgreedStart.texts(signing.findViewById(AppResources.Id.ll_revert)).replaceFirst("^.*\n", ""));

            signing.findViewById(AppResources.Id.tv_page_down).performClick();
            idle(300);
            // The new page opens for reading; the user starts writing on it.
            View start = signing.findViewById(AppResources.Id.ll_start_or_stop);
            assertEquals("the next page opened", View.VISIBLE, start.getVisibility());
            start.performClick();
            idle(300);
            PDFHandWriteView pad = (PDFHandWriteView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            View undo = signing.findViewById(AppResources.Id.ll_revert);
            View redo = signing.findViewById(AppResources.Id.ll_redo);

            stroke(pad, 10, 10, 200, 80);
            stroke(pad, 30, 100, 250, 40);
            assertTrue(undo.isEnabled());
            assertFalse(redo.isEnabled());
            undo.performClick();
            idle(300);
            assertEquals(1, pad.getStrokes().size());
            assertTrue("an undone stroke can be redone", redo.isEnabled());
            redo.performClick();
            idle(300);
            assertEquals(2, pad.getStrokes().size());
            assertFalse(redo.isEnabled());

            signing.findViewById(AppResources.Id.ll_save_quit).performClick();
            AgreedStart.waitUntil(signing::isFinishing);
            page.destroy();
            AgreedStart.idle();
            assertEquals(0, result.get().getCode());
            byte[] signed;
            try (InputStream in = new URL("http://127.0.0.1:8081/r/File?mediaId="
                    + URLEncoder.encode(result.get().getUrl(), "UTF-8")).openStream()) {
                signed = in.readAllBytes();
            }
            assertTrue(new String(signed, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
            try (PDDocument saved = Loader.loadPDF(signed)) {
                assertEquals("the page count is kept", 2, saved.getNumberOfPages());
                assertEquals("nothing was drawn on the first page", 0, saved.getPage(0).getAnnotations().size());
                List<PDAnnotation> marks = saved.getPage(1).getAnnotations();
                assertEquals("the saved handwriting is on the second page", 1, marks.size());
                float[][] ink = ((PDAnnotationInk) marks.get(0)).getInkList();
                assertEquals(2, ink.length);
                // Down, move and up of the first stroke, from the view's top left to the page's.
                float sx = 595f / pad.getWidth();
                float sy = 842f / pad.getHeight();
                float[] first = {10 * sx, 842 - 10 * sy, 105 * sx, 842 - 45 * sy, 200 * sx, 842 - 80 * sy};
                assertEquals(first.length, ink[0].length);
                for (int i = 0; i < first.length; i++) {
                    assertEquals(first[i], ink[0][i], 0.01f);
                }
                assertEquals(250 * sx, ink[1][4], 0.01f);
            }
        } finally {
            server.stop();
        }
    }

    /** A two-page document as PDFBox saves it by default, its pages in compressed object streams. */
    private static byte[] twoPages() throws Exception {
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage(new PDRectangle(595, 842)));
            pdf.addPage(new PDPage(new PDRectangle(595, 842)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return out.toByteArray();
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger drawn across the page from one point to another. */
    private static void stroke(View pad, float x0, float y0, float x1, float y1) {
        long time = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        AgreedStart.idle();
    }

    /** Uploads the bytes to the upload host as a client does; answers the media id. */
    private static String upload(String name, byte[] data) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8081/r/FileUpload?fileName=" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/pdf");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        return JSON.parseObject(JSON.parseObject(body.toString("UTF-8")).getString("content")).getString("mediaId");
    }
}
