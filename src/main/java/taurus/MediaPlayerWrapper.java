/*
 * Adapts android.media.MediaPlayer to the Player2 interface through PlayerBase. Most playback
 * calls catch RuntimeException and print it instead of propagating it. The time getters return 0
 * on failure. One inner listener receives every MediaPlayer callback and forwards it to
 * PlayerBase's fire methods. A release() requested during an asynchronous prepare is deferred
 * until onPrepared or onError ends the prepare.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

public class MediaPlayerWrapper extends PlayerBase {
    private final MediaPlayer                               player;
    private final MediaPlayerListener2 listener;
    /**
     * True from prepareAsync() until onPrepared or onError. While it is set, release() only
     * records the request in releaseOnPrepared.
     */
    private       boolean                                   preparing;
    private boolean                                 releaseOnPrepared;

    /**
     * Listeners are attached once here, so the callbacks keep working no matter which PlayerBase
     * listeners are later set or reset.
     */
    public MediaPlayerWrapper() {
        this.player = new MediaPlayer();
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.listener = new MediaPlayerListener2(this);
        this.attachListeners();
        this.preparing = false;
        this.releaseOnPrepared = false;
    }

    @Override
    public void setSurface(Surface surface)
    {
        this.player.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // Only RuntimeException is swallowed here. An IOException from the data source still
        // reaches the caller.
        try {
            this.player.setDataSource(context, uri, headers);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareAsync() {
        // The flag is set before the call and cleared if the call throws. No prepare callback
        // follows a failed call, so nothing else would clear it.
        this.preparing = true;
        try {
            this.player.prepareAsync();
        } catch (RuntimeException e) {
            this.preparing = false;
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        try {
            this.player.start();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            this.player.pause();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(long position) {
        try {
            // MediaPlayer takes an int in milliseconds, so the long position is narrowed here.
            this.player.seekTo((int) position);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getCurrentPosition()
    {
        try
        {
            // Returns 0 when MediaPlayer rejects the call, for example in a state where the
            // position cannot be queried.
            return this.player.getCurrentPosition();
        }
        catch (RuntimeException e)
        {
            return 0L;
        }
    }

    @Override
    public long getDuration()
    {
        try
        {
            return this.player.getDuration();
        }
        catch (RuntimeException e)
        {
        }
        return 0L;
    }

    @Override
    public void release()
    {
        // reset() clears every PlayerBase listener first, so even a deferred release produces no
        // callbacks for the caller afterwards.
        this.reset();
        // While preparing, the player is released once preparation finishes
        if (this.preparing)
        {
            this.releaseOnPrepared = true;
        }
        else
        {
            this.releaseOnPrepared = false;
            this.releasePlayer();
        }
    }

    private void releasePlayer()
    {
        // Clearing the flag means a later prepare or error callback will not call release a second
        // time.
        this.releaseOnPrepared = false;

        try
        {
            // Catches Throwable, which is broader than the RuntimeException caught elsewhere.
            this.player.release();
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void setLooping(boolean looping)
    {
        // The looping and stream-type methods are not wrapped, so MediaPlayer exceptions propagate
        // from them.
        this.player.setLooping(looping);
    }

    @Override
    public boolean isLooping()
    {
        return this.player.isLooping();
    }

    @Override
    public void setAudioStreamType(int stream_type)
    {
        this.player.setAudioStreamType(stream_type);
    }

    private void attachListeners()
    {
        this.player.setOnPreparedListener(listener);
        this.player.setOnBufferingUpdateListener(listener);
        this.player.setOnCompletionListener(listener);
        this.player.setOnSeekCompleteListener(listener);
        this.player.setOnVideoSizeChangedListener(listener);
        this.player.setOnErrorListener(listener);
        this.player.setOnInfoListener(listener);
    }

    /**
     * This listener is an inner class and uses the enclosing wrapper's preparing and
     * releaseOnPrepared directly. Each event is forwarded only while playerRef still resolves.
     */
    class MediaPlayerListener2 implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener
    {
        final WeakReference<MediaPlayerWrapper> playerRef;

        MediaPlayerListener2(final MediaPlayerWrapper player)
        {
            super();
            playerRef = new WeakReference<>(player);
        }

        @Override
        public boolean onInfo(final MediaPlayer mp, final int what, final int extra)
        {
            // Returns false when the wrapper is gone or no InfoListener is set.
            return playerRef.get() != null && fireInfo(what, extra);
        }

        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra)
        {
            // Preparation has ended, so a release deferred until then is run here.
            preparing = false;
            if (releaseOnPrepared)
            {
                releasePlayer();
            }
            // A false result lets MediaPlayer go on to call onCompletion, as the MediaPlayer API
            // documents for unhandled errors.
            return playerRef.get() != null && fireError(what, extra);
        }

        @Override
        public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height)
        {
            if (playerRef.get() != null)
            {
                fireVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp)
        {
            if (playerRef.get() != null)
            {
                fireSeekComplete();
            }
        }

        @Override
        public void onBufferingUpdate(final MediaPlayer mp, final int percent)
        {
            if (playerRef.get() != null)
            {
                fireBufferingUpdate(percent);
            }
        }

        @Override
        public void onCompletion(final MediaPlayer mp)
        {
            if (playerRef.get() != null)
            {
                fireCompletion();
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp)
        {
            if (playerRef.get() != null)
            {
                // The deferred release runs before firePrepared. Because release() already reset
                // the listeners, firePrepared then finds no PreparedListener.
                preparing = false;
                if (releaseOnPrepared)
                {
                    releasePlayer();
                }
                firePrepared();
            }
        }
    }


}
