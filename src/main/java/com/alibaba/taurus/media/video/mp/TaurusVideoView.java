/*
 * The view owns at most one player at a time. Both setDataSource and surfaceCreated go through
 * openVideo, which releases any old player and builds a new one. It then wires that player's
 * callbacks to the state field and the listener list, binds the controller and prepares the
 * player. The surface may come before or after the source, and whichever comes second attaches the
 * picture. Destroying the surface releases the player, so a surface created again reopens the
 * source from the start.
 */
package com.alibaba.taurus.media.video.mp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.taurus.media.video.view.PlayerControllerView;

import java.util.ArrayList;
import java.util.List;

import taurus.DataSourceProvider;
import taurus.SystemMediaPlayer;
import taurus.VideoPlayer;

/**
 * Plays one video on its surface with the system media player. A source is opened when it is given,
 * so the controller has its player at once; the picture goes to the surface once that exists.
 * Playback starts as soon as the video is prepared. Listeners and
 * the controller are told when it is prepared, starts, fails or completes.
 */
public class TaurusVideoView extends SurfaceView implements SurfaceHolder.Callback {

    /** What the page around the video is told about playback. */
    public interface MediaStatusListener {
        void onMediaPrepared();

        void onMediaStart();

        void onMediaError();

        void onCompletion();
    }

    /** What a playback controller is told; the same events as MediaStatusListener. */
    public interface PlaybackListener extends MediaStatusListener {
    }

    /**
     * The state moves through IDLE, PREPARING, PREPARED, PLAYING and COMPLETED, and goes to ERROR
     * on any failure; releasePlayer puts it back to IDLE. No pause state is kept, so a player
     * paused through the controller still reads as PLAYING.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_COMPLETED = 4;

    /**
     * Holds the page's listeners and the controller. Each event is sent to a copy of this list, so
     * a listener may add or remove listeners while it is being told.
     */
    private final List<MediaStatusListener> listeners = new ArrayList<>();
    private VideoPlayer player;
    private DataSourceProvider<?> source;
    private SurfaceHolder surfaceHolder;
    private PlayerControllerView controllerView;
    private int state = STATE_IDLE;
    /**
     * The video's size as the player reports it, zero until it is known; onMeasure keeps an aspect
     * ratio only when both are positive.
     */
    private int videoWidth;
    private int videoHeight;

    public TaurusVideoView(Context context) {
        this(context, null);
    }

    public TaurusVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaurusVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The surface callbacks decide when the picture is attached and when the player is
        // released.
        getHolder().addCallback(this);
        setFocusable(true);
    }

    /** The controller shows the player's progress and is told of its events. */
    public void setControllerView(PlayerControllerView controllerView) {
        // The old controller stops getting events; a null argument just detaches it.
        if (this.controllerView != null) {
            listeners.remove(this.controllerView);
        }
        this.controllerView = controllerView;
        if (controllerView != null) {
            listeners.add(controllerView);
            // With a player already open the new controller is bound at once; otherwise openVideo
            // binds it when it makes a player.
            if (player != null) {
                controllerView.bind(player);
            }
        }
    }

    public void addMediaStatusListener(MediaStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMediaStatusListener(MediaStatusListener listener) {
        listeners.remove(listener);
    }

    /** Opens the source; playback starts once the video is prepared. */
    public void setDataSource(DataSourceProvider<?> source) {
        // A null source leaves any current player as it is, since openVideo returns before
        // releasing it.
        this.source = source;
        openVideo();
    }

    /** Whether the video is prepared and not failed: playing, paused or completed. */
    public boolean isInPlaybackState() {
        return player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    private void openVideo() {
        if (source == null) {
            return;
        }
        // Releasing first means a second setDataSource replaces the old player rather than leaving
        // two running.
        releasePlayer();
        final VideoPlayer mediaPlayer = new SystemMediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setPreparedListener(new VideoPlayer.PreparedListener() {
            @Override
            public void onPrepared(VideoPlayer p) {
                state = STATE_PREPARED;
                videoWidth = p.getVideoWidth();
                videoHeight = p.getVideoHeight();
                requestLayout();
                // Listeners hear prepared before start is called, then hear start, always in that
                // order.
                for (MediaStatusListener listener : new ArrayList<>(listeners)) {
                    listener.onMediaPrepared();
                }
                p.start();
                state = STATE_PLAYING;
                for (MediaStatusListener listener : new ArrayList<>(listeners)) {
                    listener.onMediaStart();
                }
            }
        });
        mediaPlayer.setVideoSizeListener(new VideoPlayer.VideoSizeListener() {
            @Override
            public void onVideoSizeChanged(VideoPlayer p, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            }
        });
        mediaPlayer.setBufferingListener(new VideoPlayer.BufferingListener() {
            @Override
            public void onBufferingUpdate(VideoPlayer p, int percent) {
                // the player keeps the percentage, which the controller reads while it shows
                if (controllerView != null && controllerView.getVisibility() == VISIBLE) {
                    controllerView.invalidate();
                }
            }
        });
        mediaPlayer.setCompletionListener(new VideoPlayer.CompletionListener() {
            @Override
            public void onCompletion(VideoPlayer p) {
                state = STATE_COMPLETED;
                for (MediaStatusListener listener : new ArrayList<>(listeners)) {
                    listener.onCompletion();
                }
            }
        });
        mediaPlayer.setErrorListener(new VideoPlayer.ErrorListener() {
            @Override
            public boolean onError(VideoPlayer p, int what, int extra) {
                // Returning true reports the error to the player as handled.
                onPlaybackError();
                return true;
            }
        });
        if (controllerView != null) {
            controllerView.bind(mediaPlayer);
        }
        try {
            // Without a surface yet, surfaceCreated attaches the picture later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            source.prepare(mediaPlayer, getContext());
            // Set before prepare() so that a prepared callback arriving during that call is not
            // overwritten back to PREPARING.
            state = STATE_PREPARING;
            mediaPlayer.prepare();
        } catch (Exception e) {
            // A source that fails to open or prepare is reported like a playback error; the player
            // is kept until the next open or the loss of the surface.
            onPlaybackError();
        }
    }

    private void onPlaybackError() {
        state = STATE_ERROR;
        for (MediaStatusListener listener : new ArrayList<>(listeners)) {
            listener.onMediaError();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        // The state returns to IDLE even when no player was open.
        state = STATE_IDLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only when the spec is unspecified, and the size the
        // parent gives otherwise.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // keep the video's aspect ratio inside the space given
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // A player opened before the surface existed gets the picture now. With no player,
        // openVideo reopens the source, and it does nothing when there is no source.
        if (player != null) {
            player.setDisplay(holder);
        } else {
            openVideo();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The player does not outlive its surface; playback stops here and restarts from the
        // beginning when the surface comes back.
        releasePlayer();
    }
}
