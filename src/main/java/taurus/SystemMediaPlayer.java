/*
 * Adapts android.media.MediaPlayer to the VideoPlayer API. Each listener setter stores the
 * listener in the base class and installs a MediaPlayer callback that forwards the event with this
 * wrapper as the player, so callers see only the wrapper. Playback calls delegate directly, so
 * MediaPlayer's state rules apply: set a data source, call prepare, wait for onPrepared, then
 * start. Reset returns the player to idle, and release frees it.
 */
package taurus;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public class SystemMediaPlayer extends VideoPlayer {

    private MediaPlayer mediaPlayer;

    public SystemMediaPlayer() {
        // One MediaPlayer is created per wrapper and kept across reset calls.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void setAudioStreamType(int streamType) {
        // Takes effect only if called before prepare, per MediaPlayer's rules.
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setPreparedListener(PreparedListener preparedListener) {
        super.setPreparedListener(preparedListener);
        // The forwarder reads the field when the event fires rather than capturing the argument,
        // so a later call replaces the listener; the listener must be non-null because it is
        // called without a check.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                SystemMediaPlayer.this.preparedListener.onPrepared(SystemMediaPlayer.this);
            }
        });
    }

    @Override
    public void setCompletionListener(CompletionListener completionListener) {
        super.setCompletionListener(completionListener);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                SystemMediaPlayer.this.completionListener.onCompletion(SystemMediaPlayer.this);
            }
        });
    }

    @Override
    public void setBufferingListener(BufferingListener bufferingListener) {
        super.setBufferingListener(bufferingListener);
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                // Cached before forwarding, so getBufferPercentage already shows the new value
                // inside the listener.
                bufferPercentage = i;
                SystemMediaPlayer.this.bufferingListener.onBufferingUpdate(SystemMediaPlayer.this, i);
            }
        });
    }

    @Override
    public void setSeekCompleteListener(SeekCompleteListener seekCompleteListener) {
        super.setSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                SystemMediaPlayer.this.seekCompleteListener.onSeekComplete(SystemMediaPlayer.this);
            }
        });
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        super.setVideoSizeListener(videoSizeListener);
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                SystemMediaPlayer.this.videoSizeListener.onVideoSizeChanged(SystemMediaPlayer.this, width, height);
            }
        });
    }

    @Override
    public void setErrorListener(ErrorListener errorListener) {
        super.setErrorListener(errorListener);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // The result goes back to MediaPlayer: true marks the error as handled, while
                // false makes MediaPlayer call the completion listener.
                return SystemMediaPlayer.this.errorListener.onError(SystemMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setInfoListener(InfoListener infoListener) {
        super.setInfoListener(infoListener);
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true tells MediaPlayer the info event was handled.
                return SystemMediaPlayer.this.infoListener.onInfo(SystemMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // Passing null removes the display, and only the audio keeps playing.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void setDataSource(MediaDataSource mediaDataSource) throws IllegalArgumentException, IllegalStateException {
        // MediaDataSource exists only from API 23, so this overload needs that level.
        mediaPlayer.setDataSource(mediaDataSource);
    }

    @Override
    public void prepare() throws IllegalStateException {
        // Prepares asynchronously: this returns at once, readiness is signalled through the
        // prepared listener, and start must wait for that signal.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // Narrowed to int because MediaPlayer.seekTo takes int milliseconds; positions past
        // Integer.MAX_VALUE, about 24.8 days, would wrap.
        mediaPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        // Widened from MediaPlayer's int milliseconds.
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // MediaPlayer reports -1 when no duration is available, for example with live streams.
        return mediaPlayer.getDuration();
    }

    @Override
    public void release() {
        // The same MediaPlayer stays in the field after release, so the wrapper must not be used
        // afterwards.
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        // Returns MediaPlayer to idle so a new data source can be set.
        mediaPlayer.reset();
    }
}
