/*
 * Defines a player contract that does not depend on the engine. Subclasses wrap a concrete media
 * engine, while this base class stores the event listeners and the last buffering percentage,
 * which subclasses read and update when they forward engine events. Callers register listeners,
 * set one data source, call prepare, wait for the prepared event, and then control playback.
 */
package taurus;

import android.content.Context;
import android.media.MediaDataSource;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public abstract class VideoPlayer {

    public interface PreparedListener {
        void onPrepared(VideoPlayer player);
    }

    public interface CompletionListener {
        void onCompletion(VideoPlayer player);
    }

    public interface BufferingListener {
        void onBufferingUpdate(VideoPlayer player, int percent);
    }

    public interface SeekCompleteListener {
        void onSeekComplete(VideoPlayer player);
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(VideoPlayer player, int width, int height);
    }

    public interface ErrorListener {
        /**
         * The result is handed back to the engine as its handled flag.
         */
        boolean onError(VideoPlayer player, int what, int extra);
    }

    public interface InfoListener {
        boolean onInfo(VideoPlayer player, int what, int extra);
    }

    public interface Marker {
    }

    /**
     * Each listener is null until its setter runs; SystemMediaPlayer installs its engine callback
     * only inside the setter, so events before that are not forwarded.
     */
    protected PreparedListener preparedListener;
    protected CompletionListener completionListener;
    protected BufferingListener bufferingListener;
    protected SeekCompleteListener seekCompleteListener;
    protected VideoSizeListener videoSizeListener;
    protected ErrorListener errorListener;
    protected InfoListener infoListener;
    protected Marker markerListener;
    /** The latest buffered percentage (0-100) the engine reported. */
    protected int bufferPercentage;

    /** How much of the stream is buffered, in percent, as last reported to the buffering listener. */
    public int getBufferPercentage() {
        // Stays 0 until the first buffering update arrives.
        return bufferPercentage;
    }

    /**
     * Subclasses override these setters to also hook the engine, calling super first so the field
     * is set before any event can be forwarded.
     */
    public void setPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setBufferingListener(BufferingListener bufferingListener) {
        this.bufferingListener = bufferingListener;
    }

    public void setSeekCompleteListener(SeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setMarkerListener(Marker markerListener) {
        this.markerListener = markerListener;
    }

    public abstract void setDisplay(SurfaceHolder holder);

    /**
     * Media can come in three ways: a Uri resolved through a Context, a path or URL string, or a
     * MediaDataSource that serves bytes on request; each DataSourceProvider subclass uses one of
     * them.
     */
    public abstract void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    public abstract void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    public abstract void setDataSource(MediaDataSource mediaDataSource) throws IllegalArgumentException, IllegalStateException;

    public abstract void setAudioStreamType(int streamType);
    /**
     * May return before the media is ready; readiness is reported through the prepared listener.
     */
    public abstract void prepare() throws IllegalStateException;
    public abstract void start() throws IllegalStateException;
    public abstract void pause() throws IllegalStateException;
    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract int getVideoWidth();
    public abstract int getVideoHeight();
    public abstract boolean isPlaying();
    /**
     * The position is in milliseconds, and the seek-complete listener reports when the seek
     * finishes.
     */
    public abstract void seekTo(long milli) throws IllegalStateException;
    /**
     * Position and duration are both in milliseconds.
     */
    public abstract long getCurrentPosition();
    public abstract long getDuration();
    /**
     * Release frees the engine for good, while reset returns it to a state where a new data source
     * can be set.
     */
    public abstract void release();
    public abstract void reset();
}
