package taurus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.web.WebPages;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.media.video.mp.TaurusVideoView;
import com.alibaba.taurus.media.video.preview.VideoPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.Records;

/**
 * The video player: after the sign-in a page asks to preview a video of the phone
 * (biz.util.previewVideo); the preview plays it, a tap on the video shows the controls, the bottom
 * play button pauses, the centre one plays again, the close button leaves. A file the decoder
 * fails on while it plays shows the error icon with no bottom bar. (The decoder is a device: Robolectric's
 * player, told by the test how long the clip is and when a file fails.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class VideoPlayerTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aClipPlaysPausesAndABadFileShowsTheError() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Application app = AgreedStart.signIn(records, alice);
        WebView webView = WebPages.open("https://portal.example.com/disk/index.html");

        // The decoder reads the clip as five seconds of video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        File clip = new File(app.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        WebPages.call(webView, "biz.util.previewVideo", "{\"url\":\"" + clip.getAbsolutePath() + "\"}", "1");
        Activity preview = AgreedStart.openNextStarted();
        assertTrue(preview instanceof VideoPreviewActivity);
        View screen = preview.getWindow().getDecorView();
        TaurusVideoView video = screen.findViewById(R.id.video);
        assertTrue("the clip plays", video.getPlayer().isPlaying());

        video.performClick();
        AgreedStart.idle();
        screen.findViewById(R.id.iv_bottom_play).performClick();
        AgreedStart.idle();
        assertFalse("paused", video.getPlayer().isPlaying());
        video.performClick();
        AgreedStart.idle();
        screen.findViewById(R.id.iv_play).performClick();
        AgreedStart.idle();
        assertTrue("playing again", video.getPlayer().isPlaying());
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(preview.isFinishing());

        // The decoder plays the second file for a second, then finds it malformed: the controls
        // were hidden by the playback, the error shows with the close button, without the bottom bar.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
            info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
            return info;
        });
        File broken = new File(app.getFilesDir(), "broken.mp4");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        WebPages.call(webView, "biz.util.previewVideo", "{\"url\":\"" + broken.getAbsolutePath() + "\"}", "2");
        View failed = AgreedStart.openNextStarted().getWindow().getDecorView();
        assertTrue("it plays", ((TaurusVideoView) failed.findViewById(R.id.video)).getPlayer().isPlaying());
        assertFalse("controls hidden while it plays", failed.findViewById(R.id.iv_close).isShown());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(failed.findViewById(R.id.iv_error).isShown());
        assertTrue(failed.findViewById(R.id.iv_close).isShown());
        assertFalse(failed.findViewById(R.id.iv_play).isShown());
        assertFalse("no bottom bar on the error", failed.findViewById(R.id.iv_bottom_play).isShown());
        assertFalse("no bottom bar on the error", failed.findViewById(R.id.sb_progress).isShown());
    }
}
