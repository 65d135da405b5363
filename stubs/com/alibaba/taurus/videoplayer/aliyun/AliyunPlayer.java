// Stand-in for the video player engine (the Aliyun player PlayerFactory loads by name): it decodes
// and renders nothing; a source with a url is prepared (reported on the main thread), one without
// fails with the player's error, and start, pause and release keep the playing state.
package com.alibaba.taurus.videoplayer.aliyun;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import taurus.DataSource5;
import taurus.PlayerError;
import taurus.VideoPlayer2;

public class AliyunPlayer implements VideoPlayer2 {

    private final Handler main = new Handler(Looper.getMainLooper());
    private PreparedListener preparedListener;
    private ErrorListener errorListener;
    private DataSource5 dataSource;
    private boolean playing;
    private boolean released;

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * The buffering, completion, SEI and video-size listeners are dropped here, so none is ever
     * called, whereas a real player reports those events to them.
     */
    @Override
    public void setBufferingListener(BufferingListener listener) {
    }

    @Override
    public void setCompletionListener(CompletionListener listener) {
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setSeiDataListener(SeiDataListener listener) {
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener listener) {
    }

    @Override
    public void setDataSource(DataSource5 dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void prepareAsync() {
        final DataSource5 source = dataSource;
        main.post(() -> {
            if (released || source != dataSource) {
                return;
            }
            if (source == null || TextUtils.isEmpty(source.getUrl())) {
                if (errorListener != null) {
                    errorListener.onError(new PlayerError(-1, "no data source"));
                }
            } else if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
    }

    @Override
    public void start() {
        playing = !released && dataSource != null;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public void reset() {
        playing = false;
        dataSource = null;
    }

    @Override
    public void release() {
        reset();
        released = true;
    }
}
