/*
 * Writes a 40x40 PNG into the cache directory, hands a file URL to it to a C2A2AvatarCell on a
 * set-up activity, and polls the left avatar ImageView until it has a drawable. Because the load
 * may finish on another thread, the polling loop alternates sleeping with idling the main looper.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import taurus.AppResources;
import taurus.ConfigManager3;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class C2A2AvatarCellTest {

    @Test
    public void theAvatarShowsThePictureAtItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the application's start hands the config and image readers its context first
        ConfigManager3.Companion.getInstance().setContext(app);
        Doraemon.init(app);
        File picture = new File(app.getCacheDir(), "ann.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless and ignores the quality argument; any valid image file is enough
            // here.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        C2A2AvatarCell cell = new C2A2AvatarCell(activity);
        activity.setContentView(cell);

        cell.setAvatar("file://" + picture.getPath(), "Ann", null);

        ImageView avatar = (ImageView) cell.getView(AppResources.id.cell_left_avatar);
        // At most 50 rounds of 100 ms, about five seconds, ending early once a drawable is set;
        // each round idles the main looper so results posted back to it are applied.
        for (int i = 0; i < 50 && avatar.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the avatar stays blank", avatar.getDrawable());
    }
}
