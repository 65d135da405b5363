/*
 * Defines a playback abstraction that covers the data source, the surface, play and pause,
 * looping, stream type, seeking, asynchronous preparation, timing and release. Each event is
 * reported through its own nested listener interface, and every callback receives the Player2 that
 * raised it. SeekCompleteListener is declared here, but its setter exists only in PlayerBase.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public interface Player2 {
    /**
     * The headers travel with the request for the URI. A read failure may surface as IOException.
     */
    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;
    void setSurface(Surface surface);
    void start();
    void pause();
    void setLooping(boolean looping);
    boolean isLooping();
    void setAudioStreamType(int stream_type);
    /**
     * The position is in milliseconds as a long, and MediaPlayerWrapper narrows it to int.
     */
    void seekTo(long position);
    /**
     * Returns at once. Readiness is reported later through PreparedListener, and failure through
     * ErrorListener.
     */
    void prepareAsync();
    long getCurrentPosition();
    long getDuration();
    void setOnPreparedListener(PreparedListener preparedListener);
    void setOnCompletionListener(CompletionListener completionListener);
    void setOnBufferingListener(BufferingListener bufferingListener);
    void setOnVideoSizeChangedListener(VideoSizeListener videoSizeListener);
    void setOnErrorListener(ErrorListener errorListener);
    void setOnInfoListener(InfoListener infoListener);

    void release();

    public interface PreparedListener {
        void onPrepared(Player2 player2);
    }
    public interface BufferingListener {
        void onBufferingUpdate(Player2 player2, int percent);
    }
    public interface VideoSizeListener {
        void onVideoSizeChanged(Player2 player2, int width, int height);
    }

    public interface SeekCompleteListener {
        void onSeekComplete(Player2 player2);
    }

    public interface CompletionListener {
        void onCompletion(Player2 player2);
    }

    public interface ErrorListener {
        /**
         * The return value reports whether the error was handled, and it is passed back to the
         * underlying player.
         */
        boolean onError(Player2 player2, int what, int extra);
    }

    public interface InfoListener {
        boolean onInfo(Player2 player2, int what, int extra);
    }
}
