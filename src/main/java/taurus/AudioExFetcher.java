package taurus;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.impl.audio.AudioMagicianImpl;

/**
 * Hands out the extended audio artifact ("AUDIOEX"), one instance made with the application
 * context.
 */
public class AudioExFetcher implements ArtifactFetcher {

    private AudioMagicianImpl audioMagician;

    @Override
    public synchronized void init(Context context) {
        if (audioMagician == null) {
            audioMagician = new AudioMagicianImpl(context);
        }
    }

    /** Created with TaurusManager's application if init has not run yet. */
    @Override
    public synchronized Object getArtifact() {
        if (audioMagician == null) {
            audioMagician = new AudioMagicianImpl(TaurusManager.getApplication());
        }
        return audioMagician;
    }
}
