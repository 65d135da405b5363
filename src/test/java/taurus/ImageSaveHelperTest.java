package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Save to phone: the viewer's "save to phone" item, tapped for a file that is not there,
 * says that the save failed (it said it succeeded). A save that succeeds writes through a file
 * descriptor, which Robolectric on Java 17 can close only with java.io opened to it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ImageSaveHelperTest {

    @Test
    public void aFailedSaveSaysItFailed() throws Exception {
        Application app = AgreedStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        tapSave(new File(app.getFilesDir(), "missing.png").getAbsolutePath());
        assertEquals("Failed to save the picture", ShadowToast.getTextOfLatestToast());
    }

    private static void tapSave(String path) throws Exception {
        BaseActionItem item = ImageSaveHelper.createSaveItem(path);
        item.getOnItemClickListener().onClick(null, item.getTag(), 0);
        long deadline = System.currentTimeMillis() + 10_000;
        while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
