package com.alibaba.dinggov.docsign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.docsign.activity.DocSignDialogActivity;
import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import server.AppServer;
import server.Records;
import taurus.DataCallback2;
import taurus.DocSignApi;
import taurus.R;
import taurus.TaurusSdk;

/**
 * Signing in form mode: after the sign-in, a page asks for a signature in form mode
 * (the JS API's call); once without a copyright, which is refused, then with one: the signing pad
 * opens, the user draws two strokes, undoes one, redoes it and saves; the signature is uploaded
 * as a picture and its media id comes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class FormSignTest {

    /**
     * These are child indexes within the view_action row; the test depends on that order.
     */
    private static final int UNDO = 0;
    private static final int REDO = 1;
    private static final int SAVE_AND_QUIT = 6;

    @Test
    public void aSignatureDrawnInFormModeIsUploaded() throws Exception {
        Records records = new Records();
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        AppServer server = AppServer.start(records);
        try {
            Application app = AgreedStart.signIn("alice", "Secret-123");
            Activity web = Robolectric.buildActivity(Activity.class).setup().get();

            AtomicReference<DocSignResultModel> refused = new AtomicReference<>();
            // submit idles before returning, so the refusal has already arrived; if it had not,
            // get() would be null and the next line would fail.
            submit(web, "", refused);
            assertEquals(100, refused.get().getCode());
            // No queued start shows the refusal opened no page.
            assertNull(shadowOf(app).peekNextStartedActivity());

            AtomicReference<DocSignResultModel> result = new AtomicReference<>();
            submit(web, "Example Bureau", result);
            Activity signing = AgreedStart.openNextStarted();
            assertTrue(signing instanceof DocSignDialogActivity);
            // The pad is taken as the first child of content_layout.
            PDFHandWriteView pad = (PDFHandWriteView) ((ViewGroup) signing.findViewById(R.id.content_layout)).getChildAt(0);
            ViewGroup actions = signing.findViewById(R.id.view_action);

            stroke(pad, 10, 10, 200, 80);
            stroke(pad, 30, 100, 250, 40);
            actions.getChildAt(UNDO).performClick();
            // Advances the main looper 300 ms, so work the click posts, delayed work included,
            // runs before the count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(1, pad.getStrokes().size());
            assertTrue(actions.getChildAt(REDO).isEnabled());
            actions.getChildAt(REDO).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(2, pad.getStrokes().size());
            // With both strokes restored there is nothing left to redo, so redo turns off.
            assertFalse(actions.getChildAt(REDO).isEnabled());

            actions.getChildAt(SAVE_AND_QUIT).performClick();
            // The wait covers the save and upload before the callback answers.
            AgreedStart.waitUntil(() -> result.get() != null);
            assertEquals(0, result.get().getCode());
            assertTrue(signing.isFinishing());
            // The picture kept under the media id is the signature, a PNG.
            byte[] png;
            try (InputStream in = new URL("http://127.0.0.1:8081/r/File?mediaId="
                    + URLEncoder.encode(result.get().getUrl(), "UTF-8")).openStream()) {
                png = in.readAllBytes();
            }
            // copyOf pads with zeros, so a file shorter than four bytes fails the comparison
            // instead of throwing.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        } finally {
            server.stop();
        }
    }

    private static void submit(Activity web, String copyRight, AtomicReference<DocSignResultModel> result) {
        DocSignParamModel params = new DocSignParamModel(DocSignParamModel.MODE_FORM_SIGN, "", "", "pdf",
                "Alice", copyRight, false, 20, 300, 600, 450);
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
    }

    /** A finger drawn across the pad from one point to another. */
    private static void stroke(View pad, float x0, float y0, float x1, float y1) {
        long time = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        AgreedStart.idle();
    }
}
