package taurus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.Records;

/**
 * The video player with an empty URL: after the sign-in a page asks to preview a video
 * whose URL is empty (biz.util.previewVideo); the preview opens it as a file of the phone and shows
 * no error while it loads; the decoder (a device: Robolectric's player, told by the test) finds
 * nothing to read, and the error icon shows with the close button, which leaves.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class VideoEmptyUrlTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void anEmptyUrlShowsTheErrorOnceTheDecoderFails() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        AgreedStart.signIn(records, alice);
        WebView webView = WebPages.open("https://portal.example.com/disk/index.html");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, -1));
        ShadowMediaPlayer[] decoder = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> decoder[0] = shadow);

        WebPages.call(webView, "biz.util.previewVideo", "{\"url\":\"\"}", "1");
        Activity preview = AgreedStart.openNextStarted();
        View screen = preview.getWindow().getDecorView();
        assertTrue(screen.findViewById(R.id.iv_close).isShown());
        assertFalse("no error while it loads", screen.findViewById(R.id.iv_error).isShown());
        decoder[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        AgreedStart.idle();
        assertTrue(screen.findViewById(R.id.iv_error).isShown());
        assertFalse(screen.findViewById(R.id.iv_play).isShown());
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(preview.isFinishing());
    }
}
