package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.media.image.preview.ImagePreviewActivity;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

/**
 * Pictures: the launcher that the chat's picture rows, the web plug-in and the message
 * utils use opens the viewer on two pictures from the second one. (The pictures are app resources:
 * a local file shown by the zoom view opens a file descriptor, which Robolectric on Java 17 can
 * close only with java.io opened to it.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ImagePreviewLauncherTest {

    @Test
    public void twoPicturesOpenFromTheSecond() throws Exception {
        Application app = AgreedStart.start();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        new ImagePreviewLauncher.Builder(chat)
                .setSources(Arrays.asList(
                        ImagePreviewSource.obtain(0, String.valueOf(R.drawable._ui_private_form_bg)),
                        ImagePreviewSource.obtain(0, String.valueOf(R.drawable._ui_private_notice_bar_fg))))
                .setPosition(1)
                .build()
                .start();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), started.getComponent().getClassName());
        ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class, started).setup().get();
        assertNull("no system bar above the pictures", viewer.getSupportActionBar());
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = viewer.findViewById(R.id.vp_image_preview);
        assertEquals(false, viewer.isFinishing());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
