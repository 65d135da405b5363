/*
 * Tests "open with another app" on a cloud file along two paths. setUp brings up TaurusManager,
 * TaurusSdk and an app runtime on the test's Application and starts an activity. In the first test
 * the media file is placed where MediaIdUtils maps its id, the dialog's positive button is
 * pressed, and the test waits for the copy and the view intent. That copy must hold the same bytes
 * in the cache folder, with ':' and '?' in the name replaced by '_'. In the second test there is
 * neither downloaded media nor a local copy, and the listener must hear menu 30 for item 10 and
 * then result -1.
 */
package taurus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.taurus.cdocuments.menus.MenuContext;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** "Open with another app" on a cloud file: from its downloaded media, or the download offer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenWithThirdAppMenuHandlerTest {

    private Activity activity;
    /**
     * Listener calls are recorded as strings, so their order and values can be asserted as one
     * list.
     */
    private final List<String> events = new ArrayList<>();
    private final MenuAction.MenuActionListener listener = new MenuAction.MenuActionListener() {
        @Override
        public void onResult(int result) {
            events.add("result " + result);
        }

        @Override
        public void onMenuResult(int result, MenuItem3 menu) {
            // The menu's id is recorded, so the assertion also shows which menu item was reported.
            events.add("menu " + result + " item " + menu.getId());
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // As the launcher does: the SDK's services and the app runtime over the Application.
        TaurusManager.init(app, null);
        // init runs once per JVM; point it at this test's Application, whose data folders the
        // file provider serves, as in a fresh process.
        ReflectionHelpers.setStaticField(TaurusManager.class, "application", app);
        // The IO executor passed here is the one the first test expects the copy to run on.
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        TaurusApplication runtime = new TaurusApplication();
        runtime.setApplication(app);
        // The runtime built over the Application is installed as the app delegate.
        AppContext2.getInstance().setAppDelegate(runtime);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void downloadedMediaIsCopiedToTheFilesFolderUnderASafeName() throws Exception {
        DiskFile file = diskFile("@lADPmedia-downloaded");
        // The file is written at the path toMediaKey and combineKey give for the media id, which
        // is where the handler looks for downloaded media.
        File media = new File(MediaIdUtils.combineKey(MediaIdUtils.toMediaKey(file.getMediaId()), file.getMediaId()));
        // The parent folders are created first, so the write does not fail on a missing folder.
        media.getParentFile().mkdirs();
        byte[] bytes = "report body".getBytes("UTF-8");
        Files.write(media.toPath(), bytes);

        new OpenWithThirdAppMenuHandler().handle(new MenuContext(activity, file, new PreviewModel()), listener);
        // The latest shown dialog is taken as the handler's confirmation.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // The copy is made on the IO executor, which then posts the open to the main thread.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle()
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            // Waits up to 100 × 50 ms = 5 s, while the main looper has nothing queued and no
            // activity has been started.
            Thread.sleep(50);
        }
        // Runs the open that the IO work posted.
        shadowOf(Looper.getMainLooper()).idle();

        // Expected path: cache folder, then space_media, then "file_" with the id "dentry-7", then
        // the name "a:b?.pdf" with ':' and '?' each turned into '_', giving "a_b_.pdf"; app() is
        // the Application that setUp pointed TaurusManager at.
        File copy = new File(app().getCacheDir(), "space_media/file_dentry-7/a_b_.pdf");
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The data URI ends with the copied file's name.
        assertTrue(opened.getData().toString().endsWith("/a_b_.pdf"));
    }

    private static Application app() {
        return TaurusManager.getApplication();
    }

    @Test
    public void mediaNeitherDownloadedNorLocalOffersTheDownload() {
        DiskFile file = diskFile("@lADPmedia-missing");
        SpaceFileDo spaceFile = new SpaceFileDo();
        spaceFile.mediaId = file.getMediaId();
        // This path names a file that is never created, so no local copy exists.
        spaceFile.path = new File(activity.getCacheDir(), "no-such-copy.pdf").getPath();
        PreviewModel preview = new PreviewModel();
        preview.spaceFileDo = spaceFile;

        new OpenWithThirdAppMenuHandler().handle(new MenuContext(activity, file, preview), listener);
        // Nothing is clicked here; only the work posted by handle runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("menu 30 item 10", "result -1"), events);
    }

    private static DiskFile diskFile(String mediaId) {
        DiskFile file = new DiskFile();
        file.setId("dentry-7");
        file.setSpaceId("space-1");
        // The ':' and '?' in this name are what the first test expects to see replaced with '_'.
        file.setName("a:b?.pdf");
        file.setMediaId(mediaId);
        return file;
    }
}
