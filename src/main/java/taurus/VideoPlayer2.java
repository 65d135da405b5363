/*
 * Player abstraction created by PlayerFactory and bound to surfaces by RenderView. It takes output
 * through a Surface or SurfaceHolder, input through a DataSource5, and playback commands from
 * prepareAsync through release. It reports buffering, completion, errors, preparation, SEI data
 * and video size through one listener type each.
 */
package taurus;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface VideoPlayer2 {
    public void setSurface(Surface surface);

    public void setDisplay(SurfaceHolder holder);

    public void setBufferingListener(BufferingListener listener);

    public void setCompletionListener(CompletionListener listener);

    public void setErrorListener(ErrorListener listener);

    public void setPreparedListener(PreparedListener listener);

    public void setSeiDataListener(SeiDataListener listener);

    public void setVideoSizeListener(VideoSizeListener listener);

    public void setDataSource(DataSource5 dataSource);

    public boolean isPlaying();

    public void prepareAsync();

    public void start();

    public void pause();

    /** Continues playback after pause(). */
    public void resume();

    public void stop();

    public void reset();

    public void release();

    interface ErrorListener {
        void onError(PlayerError error);
    }

    interface CompletionListener {
        void onCompletion();
    }

    interface BufferingListener {
        void onBufferingUpdate(int percent);
    }

    interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface PreparedListener {
        void onPrepared();
    }

    /**
     * Receives SEI payloads by id; both extractor factories keep this listener in their static
     * seiListener fields.
     */
    interface SeiDataListener {
        void onSeiData(int id, byte[] data);
    }
}
