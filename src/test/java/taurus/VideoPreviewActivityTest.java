/*
 * Runs a video preview opened from a chat and checks that saving the clip still reaches the chat's
 * handler after the screen turns. The test signs in, writes a small clip file, launches the
 * preview with save-to-phone on and a handler that records each saved path, then turns the preview
 * to landscape. It long-presses the video, picks save on the sheet, and waits first for the "Video
 * saved" toast, then for the handler.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.media.video.preview.VideoPreviewSource;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Records;

/**
 * The video preview of a chat: the chat's handler hears of each video saved to the phone, also
 * after the phone turned while the preview was open.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class VideoPreviewActivityTest {

    /**
     * Runs after each test, pass or fail, so the server it started does not carry over to the next
     * test.
     */
    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void afterTheTurnSavingTheVideoStillTellsTheHandler() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        records.config("tenant", "tenant_config", "is_pic_download_enabled", "true");
        Application app = AgreedStart.signIn(records, alice);
        // Both storage permissions are granted before the preview opens, so the save step finds
        // them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every player made from here on reports a 5000 ms clip with no preparation delay,
        // whatever the file holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        File clip = new File(app.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The handler may add from a thread other than the test's, which polls the list through
        // waitUntil, so a concurrent list is used.
        List<String> saved = new CopyOnWriteArrayList<>();
        // A bare activity stands in as the chat that launches the preview.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // One source with id 0 and the clip's path; the handler keeps only the path of each source
        // it is given.
        new VideoPreviewLauncher.Builder(chat)
                .setSources(Collections.singletonList(VideoPreviewSource.obtain(0, clip.getAbsolutePath(), "")))
                .setEnableSaveToPhone(true)
                .setVideoHandler(source -> saved.add(source.getPath()))
                .build()
                .launch();

        // The turn recreates the preview, so every later step must use the returned instance, not
        // the one first opened.
        Activity preview = AgreedStart.turn(AgreedStart.openNextStarted(), "land");
        preview.getWindow().getDecorView().findViewById(R.id.video).performLongClick();
        AgreedStart.idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WebPages.clickable(sheet, app.getString(R.string.media_img_save_to_phone)).performClick();

        // The toast comes first, then the handler; waiting on the list alone could miss a save
        // that shows no toast.
        AgreedStart.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Video saved"));
        AgreedStart.waitUntil(() -> !saved.isEmpty());
        // A single entry means the handler ran once for this save, not once per activity the turn
        // created.
        assertEquals(Collections.singletonList(clip.getAbsolutePath()), saved);
    }
}
