package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.media.camera.CameraActivity;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;

/**
 * The camera page: after the sign-in a page opens the watermark camera with a template
 * of the server (openWatermarkCamera); the camera page opens with the template's watermark over the
 * preview. The phone is a device with no camera here: the capture button takes nothing, and
 * backing out tells the page it was cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class WatermarkCameraTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theCameraOpensWithTheWatermarkAndABackOutIsACancel() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        records.add("docs.watermark", JSON.parseObject("{\"id\":\"site-check\",\"position\":\"Site inspection\",\"checkTime\":\"5\","
                + "\"wmContents\":[{\"textType\":0,\"textValue\":\"time\",\"textColor\":\"Time\",\"textSize\":14},"
                + "{\"textType\":1,\"textValue\":\"Bridge 4\",\"textColor\":\"Place\",\"textSize\":14}]}"));
        Application app = AgreedStart.signIn(records, alice);
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        WebView webView = WebPages.open("https://portal.example.com/site/index.html");

        WebPages.call(webView, "openWatermarkCamera", "{\"templateId\":\"site-check\"}", "1");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null || WebPages.answer(webView, "1") != null);
        Activity camera = AgreedStart.openNextStarted();
        assertTrue(camera instanceof CameraActivity);
        // No system bar stands above the camera.
        assertNull(((CameraActivity) camera).getSupportActionBar());
        String shown = AgreedStart.texts(camera.findViewById(R.id.mask_container));
        assertTrue(shown, shown.contains("Site inspection") && shown.contains("Bridge 4"));

        // The shutter is shown with a size and draws its glyph.
        android.view.View capture = camera.findViewById(R.id.btn_capture);
        assertTrue("capture " + capture.getWidth() + "x" + capture.getHeight(), capture.isShown() && capture.getWidth() > 0 && capture.getHeight() > 0);
        assertTrue("capture draws a glyph", capture instanceof android.widget.ImageView && ((android.widget.ImageView) capture).getDrawable() != null);
        camera.findViewById(R.id.btn_capture).performClick();
        AgreedStart.idle();
        assertNull("no picture taken", shadowOf(app).peekNextStartedActivity());
        assertNull("the page waits", WebPages.answer(webView, "1"));

        camera.onBackPressed();
        AgreedStart.idle();
        assertTrue(camera.isFinishing());
        assertEquals("-1", WebPages.answer(webView, "1").getJSONObject("data").getString("errorCode"));
    }
}
