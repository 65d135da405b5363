// Stand-in for the taopai SDK's music preview player (outside SDK): one MediaPlayer shared by the
// music pages, reporting its states to the page that set the listener.
package com.taobao.taopai.business.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

public final class MusicPlayManager {
    private static final String TAG = "MusicPlayManager";
    private static final MusicPlayManager INSTANCE = new MusicPlayManager();

    private MediaPlayer player;
    private IAudioPlayListener listener;
    private int duration;

    private MusicPlayManager() {
    }

    public static MusicPlayManager getInstance() {
        return INSTANCE;
    }

    public void setAudioPlayListener(IAudioPlayListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Plays the track at url (a content or file uri) from its start, stopping any other. */
    public void play(Context context, String url) {
        if (player == null) {
            player = new MediaPlayer();
        }
        player.reset();
        duration = 0;
        player.setOnPreparedListener(mp -> {
            duration = mp.getDuration();
            if (listener != null) {
                listener.audioPrepared(duration);
            }
            mp.start();
            if (listener != null) {
                listener.audioPlay(mp.getCurrentPosition());
            }
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.audioComplete(duration);
            }
        });
        try {
            player.setDataSource(context.getApplicationContext(), Uri.parse(url));
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + url, e);
            resetVideo();
        }
    }

    /** Stops the track and returns the player to its idle state. */
    public void resetVideo() {
        if (player == null) {
            return;
        }
        player.reset();
        if (listener != null) {
            listener.audioReset(duration);
        }
    }

    /** Frees the player; the next play() makes a new one. */
    public void release() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        if (listener != null) {
            listener.audioReleased(duration);
        }
    }
}
