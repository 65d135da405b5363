/*
 * Plays short notification sounds through a SoundPool limited to one stream, caching the loaded
 * sample id for each raw resource id. The first play of a resource loads it and plays it when
 * loading completes; later plays use the cached sample at once. A loading flag drops any play
 * request made while a load or play is in progress, and after release the player drops every
 * request.
 */
package taurus;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseArray;

public class SoundPlayer {
    private SoundPool soundPool;

    private SparseArray<Integer> soundIds;

    // 释放标识
    private boolean released = false;

    // 加载标识
    private boolean loading = false;

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPlayer() {
        soundIds = new SparseArray<Integer>();
        // AudioAttributes and SoundPool.Builder exist from Lollipop on; older systems use the
        // constructor that takes the notification stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 1);
        }
    }

    public static SoundPlayer create() {
        return new SoundPlayer();
    }

    public void play(final int soundId) {
        // A play that arrives before an earlier load finishes is dropped, not queued.
        if (!isAvailable() || loading) {
            return;
        }
        loading = true;
        Integer sampleId = soundIds.get(soundId);
        if (sampleId == null) {
            // The listener is replaced on every new load. It plays the sample as soon as it is
            // ready, at full volume on both channels with no loop and normal rate, then caches the
            // sample under the resource id.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    soundIds.put(soundId, sampleId);
                    loading = false;
                }
            });
            soundPool.load(TaurusManager.getApplication(), soundId, 1);
        } else {
            soundPool.play(sampleId, 1, 1, 1, 0, 1);
            loading = false;
        }

    }

    public boolean isAvailable() {
        return !released;
    }

    public void release() {
        if (soundPool != null) {
            // released only becomes true when a pool existed; isAvailable reports that flag.
            released = true;
            soundPool.release();
            soundPool = null;
        }
    }
}
