package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.media.image.preview.ImagePreviewActivity;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import server.Records;

/**
 * Viewing pictures: after the sign-in a page previews two pictures from the second
 * (previewImage, pictures on the upload host); the viewer opens on the second and shows it, and a
 * swipe to the right shows the first. Each picture is fitted to the page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PagePictureViewerTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void twoPicturesOpenFromTheSecondAndASwipeShowsTheFirst() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        AgreedStart.signIn(records, alice);
        String wide = picture("wide.png", 40, 30);
        String tall = picture("tall.png", 30, 40);
        WebView webView = WebPages.open("https://portal.example.com/site/index.html");

        WebPages.call(webView, "previewImage", "{\"urls\":[\"" + wide + "\",\"" + tall + "\"],\"current\":\"" + tall + "\"}", "1");
        Activity viewer = AgreedStart.openNextStarted();
        assertTrue(viewer instanceof ImagePreviewActivity);
        assertNull("no system bar above the pictures", ((ImagePreviewActivity) viewer).getSupportActionBar());
        ViewPager pager = viewer.findViewById(R.id.vp_image_preview);
        assertEquals(1, pager.getCurrentItem());
        // Both pictures are fetched from the page's addresses; each page shows its own.
        AgreedStart.waitUntil(() -> shown(pager, wide) != null && shown(pager, tall) != null);
        assertEquals(30, shown(pager, tall).getIntrinsicWidth());
        // The picture is fitted to the page (as wide or as tall as the pager), not drawn at its pixel size.
        assertFitted(pager, tall);

        swipeRight(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(40, shown(pager, wide).getIntrinsicWidth());
        assertFitted(pager, wide);
    }

    /** The picture the pager's page for the address shows (its views carry their source), or null. */
    static Drawable shown(ViewPager pager, String address) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView picture = pager.getChildAt(i).findViewById(R.id.iv_image);
            if (address.equals(((ImagePreviewSource) picture.getTag()).getPath())) {
                return picture.getVisibility() == View.VISIBLE ? picture.getDrawable() : null;
            }
        }
        return null;
    }

    /** The page's picture view fills the pager and draws the picture as wide or as tall as it. */
    private static void assertFitted(ViewPager pager, String address) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView picture = pager.getChildAt(i).findViewById(R.id.iv_image);
            if (address.equals(((ImagePreviewSource) picture.getTag()).getPath())) {
                RectF drawn = new RectF(picture.getDrawable().getBounds());
                picture.getImageMatrix().mapRect(drawn);
                String size = "picture drawn " + Math.round(drawn.width()) + "x" + Math.round(drawn.height()) + " in a "
                        + picture.getWidth() + "x" + picture.getHeight() + " view, pager " + pager.getWidth() + "x" + pager.getHeight();
                assertTrue(size, picture.getWidth() == pager.getWidth() && picture.getHeight() == pager.getHeight());
                assertTrue(size, Math.round(drawn.width()) == pager.getWidth() || Math.round(drawn.height()) == pager.getHeight());
                return;
            }
        }
        throw new AssertionError("no page shows " + address);
    }

    /** A finger drawn from the left edge to the right across the pager. */
    private static void swipeRight(ViewPager pager) {
        long time = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 10 + step * 28, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 290, y, 0));
        AgreedStart.idle();
    }

    /** A PNG picture the run makes, uploaded to the upload host as a client does; answers its address there. */
    static String picture(String name, int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8081/r/FileUpload?fileName=" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "image/png");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(png.toByteArray());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        return "http://127.0.0.1:8081/r/File?mediaId="
                + JSON.parseObject(JSON.parseObject(body.toString("UTF-8")).getString("content")).getString("mediaId");
    }
}
