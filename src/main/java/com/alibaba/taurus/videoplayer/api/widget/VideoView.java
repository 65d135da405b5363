/*
 * Wraps a player from PlayerFactory in a FrameLayout that stacks a render container and a loading
 * overlay, and turns view calls into player calls. The constructor creates the player and
 * registers adapter listeners, which log, update view state and then forward to the listeners set
 * by the caller. setDataSource requests audio focus and builds a fresh render view before handing
 * the source over, so prepare() and start() are called afterwards. Surfaces reach the player
 * through renderAdapter once the render view reports one. stopPlayback tears everything down in
 * one pass.
 */
package com.alibaba.taurus.videoplayer.api.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.widget.FrameLayout;

import com.alibaba.taurus.videoplayer.api.render.RenderSurfaceView;
import com.alibaba.taurus.videoplayer.api.render.RenderTextureView;

import taurus.DataSource5;
import taurus.PlayerFactory;
import taurus.PlayerError;
import taurus.PlayerLog;
import taurus.RenderView;
import taurus.VideoPlayer2;
import taurus.VideoPlayer2.BufferingListener;
import taurus.VideoPlayer2.CompletionListener;
import taurus.VideoPlayer2.ErrorListener;
import taurus.VideoPlayer2.PreparedListener;
import taurus.VideoPlayer2.SeiDataListener;
import taurus.VideoPlayer2.VideoSizeListener;

public class VideoView extends FrameLayout {

    private static final String TAG = "VideoView";

    /**
     * Created once in initPlayer and stays null if the factory returns none.
     */
    private VideoPlayer2 player;
    private BaseContainer container;
    private LoadingView loadingView;

    /**
     * 1 selects a SurfaceView and 0 a TextureView; setRenderType stores 0 for every value other
     * than 1.
     */
    private int renderType = 0;
    private RenderView renderView;
    /**
     * Holder of the current render surface, set on surface creation and cleared on destroy, on
     * render view rebuilds and on stopPlayback.
     */
    private RenderView.SurfaceBinder renderSurface;
    private RenderView.RenderCallback renderCallback;
    /**
     * Kept so that each new render view gets the same ratio as the one it replaces.
     */
    private int aspectRatio = 4;

    /**
     * Last video geometry, cached so that a render view created later starts with the current size
     * instead of zero.
     */
    private int videoWidth;
    private int videoHeight;
    private int sarWidth;
    private int sarHeight;
    private int videoRotation;

    /**
     * Caller-supplied listeners; each may be null, and the internal handlers check for null before
     * forwarding.
     */
    private PreparedListener onPreparedListener;
    private CompletionListener onCompletionListener;
    private BufferingListener onBufferingUpdateListener;
    private ErrorListener onErrorListener;
    private VideoSizeListener onVideoSizeChangedListener;
    private SeiDataListener onSeiDataListener;


    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors delegate here with null attributes and zero style values.
     */
    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initPlayer();
    }

    /**
     * The adapter fields are already assigned when this runs, because field initializers run
     * before the constructor body. The container is added before the loading view, so FrameLayout
     * draws the loading view on top of the video.
     */
    private void initPlayer() {
        player = PlayerFactory.createPlayer();
        if (player == null) {
            PlayerLog.logWarn(TAG, "can not find video player to use");
            return;
        }

        player.setPreparedListener(preparedAdapter);
        player.setBufferingListener(bufferingAdapter);
        player.setCompletionListener(completionAdapter);
        player.setErrorListener(errorAdapter);
        player.setVideoSizeListener(sizeChangedAdapter);
        player.setSeiDataListener(seiAdapter);

        container = new BaseContainer(getContext());
        FrameLayout.LayoutParams baseLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(container, baseLp);

        loadingView = new LoadingView(getContext());
        FrameLayout.LayoutParams loadingLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(loadingView, loadingLp);
    }

    public VideoPlayer2 getPlayer() {
        return player;
    }

    /**
     * Does not prepare the player; call prepare() afterwards. Use changeDataSource to switch
     * sources while keeping the current render view.
     */
    public void setDataSource(DataSource5 source5) {
        requestAudioFocus();

        // Releasing first leaves renderView null, which forces setRenderType to build a new view
        // even though the type is unchanged.
        releaseRender();
        setRenderType(this.renderType);

        player.setDataSource(source5);
    }

    /**
     * Resets the player and prepares the new source at once, without touching audio focus or the
     * render view.
     */
    public void changeDataSource(DataSource5 source5) {
        player.reset();
        player.setDataSource(source5);

        player.prepareAsync();
    }

    private void requestAudioFocus() {
        PlayerLog.logDebug(TAG, "requestAudioFocus");

        AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Passes the same null listener that requestAudioFocus used.
     */
    private void releaseAudioFocus() {
        PlayerLog.logDebug(TAG, "releaseAudioFocus");

        AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(null);
        }
    }

    /** 1 renders into a SurfaceView, any other value into a TextureView. */
    public void setRenderType(int renderType) {
        boolean changed = this.renderType != renderType;
        // A view is rebuilt only when the type changes or the current one is missing or released,
        // so repeated calls with the same type keep the existing surface.
        if (changed || renderView == null || renderView.isReleased()) {
            // render view removed
            releaseRender();
            // For example, setRenderType(5) stores 0 and builds a TextureView, so a later
            // setRenderType(0) counts as no change.
            if (renderType != 1) {
                this.renderType = 0;
                renderView = new RenderTextureView(getContext());
                ((RenderTextureView)renderView).setTakeOverSurfaceTexture(true);
            } else {
                this.renderType = 1;
                renderView = new RenderSurfaceView(getContext());
            }

            // The player is detached from any old surface until the new view reports one through
            // renderAdapter.
            renderSurface = null;
            player.setSurface((Surface) null);

            // Reapplies the stored ratio, the cached video size, the sample aspect ratio and the
            // rotation, so the new view lays out like the old one before any frame arrives.
            renderView.updateAspectRatio(aspectRatio);
            renderView.setRenderCallback(renderAdapter);
            renderView.updateVideoSize(videoWidth, videoHeight);
            renderView.setVideoSampleAspectRatio(sarWidth, sarHeight);
            renderView.setVideoRotation(videoRotation);

            // The container receives the platform view that the render wrapper exposes, not the
            // wrapper itself.
            container.setRenderView(renderView.getRenderView());
        }
    }

    private void releaseRender() {
        PlayerLog.logDebug(TAG, "releaseRender");

        if (renderView != null) {
            renderView.release();
            renderView = null;
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void prepare() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    /**
     * Only resets the player; the render view, the container and audio focus stay, so
     * setDataSource or changeDataSource can follow.
     */
    public void stop() {
        player.reset();
    }

    /**
     * Final teardown: the player is released before its surface and views. Afterwards the player
     * is released and the container destroyed.
     */
    public void stopPlayback() {
        PlayerLog.logDebug(TAG, "stopPlayback release");

        releaseAudioFocus();

        player.release();
        renderSurface = null;

        releaseRender();
        container.destroy();
    }

    public void setOnPreparedListener(PreparedListener preparedListener) {
        this.onPreparedListener = preparedListener;
    }

    public void setOnCompleteListener(CompletionListener completionListener) {
        this.onCompletionListener = completionListener;
    }

    public void setOnBufferingUpdateListener(BufferingListener bufferingUpdateListener) {
        this.onBufferingUpdateListener = bufferingUpdateListener;
    }

    public void setOnErrorListener(ErrorListener errorListener) {
        this.onErrorListener = errorListener;
    }

    public void setOnVideoSizeChangedListener(VideoSizeListener videoSizeChangedListener) {
        this.onVideoSizeChangedListener = videoSizeChangedListener;
    }

    public void setOnSeiDataListener(SeiDataListener seiDataListener) {
        this.onSeiDataListener = seiDataListener;
    }

    public void setRenderCallback(RenderView.RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    /**
     * Stored even without a render view, so the next view built by setRenderType picks it up.
     */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (renderView != null) {
            renderView.updateAspectRatio(aspectRatio);
        }
    }

    /**
     * Forces a new render view of the current type, for example after the old one was released.
     */
    public void updateRender() {
        releaseRender();
        setRenderType(this.renderType);
    }

    // listener

    private PreparedListener preparedAdapter = () -> onPrepared();

    /**
     * Each adapter passes the player callback to an internal handler, which logs or updates view
     * state before calling the caller's listener.
     */
    private ErrorListener errorAdapter = (error) -> onError(error);

    private BufferingListener bufferingAdapter = (p) -> onBufferingUpdate(p);

    private CompletionListener completionAdapter = () -> onCompletion();

    private VideoSizeListener sizeChangedAdapter = (w, h) -> onVideoSizeChanged(w, h);

    private SeiDataListener seiAdapter = (t, b) -> onSeiData(t, b);

    private void onPrepared() {
        PlayerLog.logInfo(TAG, "onPrepared");

        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    private void onError(PlayerError error) {
        if (error != null) {
            PlayerLog.logWarn(TAG, "onError = " + error.code + "," + error.message + "," + error.details);
        }

        if (onErrorListener != null) {
            onErrorListener.onError(error);
        }
    }

    /**
     * The loading overlay is updated even when no caller listener is set.
     */
    private void onBufferingUpdate(int percent) {
        loadingView.updateLoadingPercent(percent);

        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(percent);
        }
    }

    private void onCompletion() {
        PlayerLog.logInfo(TAG, "onCompletion");

        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    /**
     * For example, a 1920x1080 report is stored here, so a render view rebuilt later is created
     * with 1920x1080.
     */
    private void onVideoSizeChanged(int w, int h) {
        PlayerLog.logInfo(TAG, "onVideoSizeChanged = " + w + "x" + h);
        videoWidth = w;
        videoHeight = h;

        if (renderView != null) {
            renderView.updateVideoSize(w, h);
        }

        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(w, h);
        }
    }

    private void onSeiData(int type, byte[] data) {
        if (onSeiDataListener != null) {
            onSeiDataListener.onSeiData(type, data);
        }
    }

    /**
     * Bridges render-view surface events to the player and then to the caller's renderCallback.
     */
    private RenderView.RenderCallback renderAdapter = new RenderView.RenderCallback() {
        @Override
        public void onSurfaceCreated(RenderView.SurfaceBinder holder, int width, int height) {
            PlayerLog.logDebug(TAG, "onSurfaceCreated : width = " + width + ", height = " + height);

            // Kept so that other code can tell whether a surface is currently available.
            renderSurface = holder;
            bindSurfaceToPlayer(renderSurface);

            if (renderCallback != null) {
                renderCallback.onSurfaceCreated(holder, width, height);
            }
        }
        @Override
        public void onSurfaceSizeChanged(RenderView.SurfaceBinder holder, int format, int width, int height) {
            if (renderCallback != null) {
                renderCallback.onSurfaceSizeChanged(holder, format, width, height);
            }
        }
        @Override
        public void onSurfaceDestroy(RenderView.SurfaceBinder holder) {
            PlayerLog.logDebug(TAG, "onSurfaceDestroy");

            // Only the reference is dropped here; the player is not told about the destroyed
            // surface in this method.
            renderSurface = null;

            if (renderCallback != null) {
                renderCallback.onSurfaceDestroy(holder);
            }
        }
    };


    /**
     * The holder attaches itself to the player, so the surface type decides how binding happens.
     */
    private void bindSurfaceToPlayer(RenderView.SurfaceBinder surfaceHolder) {
        if (surfaceHolder != null) {
            surfaceHolder.bindPlayer(player);
        }
    }

}
