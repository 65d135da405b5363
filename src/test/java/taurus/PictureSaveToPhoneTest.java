/*
 * Runs the save-to-phone flow end to end. Records sets up the server's data, AgreedStart signs
 * Alice in, and a web page is opened that calls previewImage for a 40 by 30 picture. The
 * long-press sheet's save row is then tapped, and the toast is read. With the looper paused,
 * queued work runs only when idled or waited for, so each step waits for its result. Native
 * graphics makes bitmaps real, which lets the saved file be decoded to its true size at the end.
 */
package taurus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Records;

/**
 * Save to phone: after the sign-in, with pictures downloadable for the tenant, a page
 * previews a picture of the upload host; a long press on it offers "save to phone", which writes
 * the picture to the phone's camera folder and says where.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PictureSaveToPhoneTest {

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the server used for the sign-in never outlives the
        // test.
        AgreedStart.stopServer();
    }

    @Test
    public void aLongPressSavesTheShownPictureToThePhone() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        // The tenant lets pictures be downloaded (an administrator's setting).
        records.config("tenant", "tenant_config", "is_pic_download_enabled", "true");
        Application app = AgreedStart.signIn(records, alice);
        // Both storage permissions are granted up front, so no permission prompt comes between the
        // tap and the write.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String wide = PagePictureViewerTest.picture("wide.png", 40, 30);
        WebView webView = WebPages.open("https://portal.example.com/site/index.html");

        // The urls list holds only this picture and current names it too, so the viewer's first
        // pager child is its page.
        WebPages.call(webView, "previewImage", "{\"urls\":[\"" + wide + "\"],\"current\":\"" + wide + "\"}", "1");
        Activity viewer = AgreedStart.openNextStarted();
        ViewPager pager = viewer.findViewById(R.id.vp_image_preview);
        AgreedStart.waitUntil(() -> PagePictureViewerTest.shown(pager, wide) != null);
        pager.getChildAt(0).findViewById(R.id.iv_image).performLongClick();
        AgreedStart.idle();
        // The sheet opened by the long press is the latest dialog, and its decor view holds the
        // save row.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WebPages.clickable(sheet, app.getString(R.string.media_img_save_to_phone)).performClick();

        // The toast says where, the path set off from the sentence.
        String savedAt = "Picture saved to the gallery: ";
        // The wait uses a shorter prefix and String.valueOf, so it does not fail on a missing
        // toast before the full check below.
        AgreedStart.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Picture saved"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(savedAt));
        // The path is whatever follows the fixed sentence, e.g. a file under /DCIM/Camera/.
        String path = ShadowToast.getTextOfLatestToast().substring(savedAt.length());
        assertTrue(path, path.contains("/DCIM/Camera/"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded. A 40 by 30 result shows the written file is the previewed
        // picture, not some other image.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertTrue(path, bounds.outWidth == 40 && bounds.outHeight == 30);
    }
}
