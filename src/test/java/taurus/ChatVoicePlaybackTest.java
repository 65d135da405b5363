/*
 * Starts playback of an empty voice file through BootstrapHolder, with Robolectric's media player
 * told that path is a 3000 ms clip, then pauses and resumes it through a ChatVoiceController and
 * checks that the holder is playing again.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** Voice playback the chat pauses and later resumes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ChatVoicePlaybackTest {

    @Test
    public void pausedVoicePlaybackResumes() throws Exception {
        AgreedStart.start();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        // An empty file is enough: the shadow player uses the media info registered for the path,
        // not the bytes.
        new FileOutputStream(clip).close();
        // 3000 ms duration, 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        BootstrapHolder.getInstance().play("voice", clip.getAbsolutePath());
        // Runs the queued main-looper work so playback is underway before the pause.
        AgreedStart.idle();
        // Every argument is null; the pause and resume must still reach the playback started
        // above.
        ChatVoiceController controller = ChatVoiceController.create(null, null, null, null, null, null, null);

        assertTrue(controller.pauseVoicePlayback());
        assertTrue("a paused clip resumes", controller.resumeVoicePlayback());
        assertEquals(BootstrapHolder.STATE_PLAYING, BootstrapHolder.getInstance().getState());
    }
}
