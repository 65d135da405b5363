/*
 * Adapts a SimpleExoPlayer to the UC webview MediaPlayer interface for audio playback. The webview
 * drives it through string commands in execute, and player callbacks are turned into onMessage
 * calls on the registered listener. setDataSource builds an HTTP media source and prepares the
 * player right away. A READY state triggers onPrepared once, which records the duration that
 * bounds seekTo. A BUFFERING state starts a handler loop that reports buffered percentage until it
 * reaches 100. Nothing resets the once-only flags, so each instance sends its prepared and
 * buffer-finished notices at most once.
 */
package com.alipay.mobile.nebulauc.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.alipay.mobile.nebula.util.H5Log;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerListener;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

import taurus.AudioPlayer;
import taurus.PlayerFactory;
import taurus.PlaybackParameters;
import taurus.Timeline;
import taurus.MediaSource;
import taurus.TrackSelectionArray;
import taurus.HttpDataSourceFactory;

public class ExoPlayerImpl implements Player.EventListener, MediaPlayer {
    private static final String TAG = "mPaaSExoAudioPlayer";
    private SimpleExoPlayer mPlayer;
    private MediaPlayerListener mListener;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper. Construction
     * therefore needs a thread with a Looper, and the buffering polls run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays 0 until onPrepared stores the duration, and seekTo rejects every position while it is
     * 0.
     */
    private long mDuration;
    private Context mContext;
    /**
     * -1 matches no player state, so the first reported state always counts as a change.
     */
    private int mLastState = -1;
    private boolean mHasPrepared = false;

    public ExoPlayerImpl(Context context) {
        // If creation throws, the error is logged and mPlayer stays null. execute then returns
        // false for every command.
        try {
            mContext = context;
            mPlayer = PlayerFactory.create(context);
            mPlayer.addListener(this);
            H5Log.d(TAG, "createPlayer");
        } catch (Throwable t) {
            H5Log.e(TAG, t);
        }
    }

    @Override
    public void setListener(MediaPlayerListener listener) {
        H5Log.d(TAG, "setListener");
        mListener = listener;
    }

    private boolean mHasBufferFinished = false;

    @Override
    public Object execute(String method, int arg1, int arg2, Object arg3) {
        if (!"getCurrentPosition".equals(method)) {
            H5Log.d(TAG, "execute " + method + " " + arg1 + " " + arg2 + " " + arg3);
        }
        if (mPlayer == null) {
            // The result is returned as a boxed Boolean, the same answer as an unknown command.
            return false;
        }

        switch (method) {
            case "seekTo":
                // Example: with a duration of 5000, seekTo 6000 is logged and ignored. Any seek
                // made before onPrepared has stored a duration is also ignored.
                if (arg1 >= 0 && arg1 <= mDuration && mDuration > 0) {
                    H5Log.d(TAG, "seekTo: " + arg1);
                    mPlayer.seekTo(arg1);
                } else {
                    H5Log.d(TAG, "seekTo - invalid position: pos/duration " + arg1 + "/" + mDuration);
                }
                break;
            case "setDataSource":
                H5Log.d(TAG, "setDataSource");
                // arg3 must be an Object[] holding a first element, a Uri and an optional header
                // map. A non-array arg3 is ignored and the command still returns true.
                if (arg3 instanceof Object[]) {
                    Object[] params = (Object[]) arg3;
                    if (params.length != 3) {
                        throw new RuntimeException("invalid data source");
                    }
                    if (params[0] instanceof FileDescriptor) {
                        throw new RuntimeException("ijk MediaPlayer doesn't support FileDescriptor");
                    }

                    if (params[1] instanceof Uri) {
                        Uri uri = (Uri) params[1];
                        try {
                            uri.toString();

                            Map<String, String> headers;
                            if (params[2] instanceof Map) {
                                // This unchecked cast keeps the caller's own map, so the removals
                                // below change that map.
                                headers = (Map<String, String>) params[2];
                            } else {
                                headers = new HashMap<>();
                            }
                            // Both spellings are removed because Map keys are case-sensitive. The
                            // User-Agent lookup below is likewise an exact-case match.
                            headers.remove("Referer");
                            headers.remove("referer");
                            String userAgent = headers.get("User-Agent");
                            // Falls back to "ucaudio" when the header is absent or empty.
                            if (TextUtils.isEmpty(userAgent)) {
                                userAgent = "ucaudio";
                            }
                            HttpDataSourceFactory httpDataSourceFactory = new HttpDataSourceFactory(userAgent, 8000, 8000, true);

                            MediaSource mediaSource = new MediaSource.Factory(httpDataSourceFactory).createMediaSource(uri);
                            // prepare starts loading immediately, which is why prepareAsync below
                            // does nothing.
                            mPlayer.prepare(mediaSource);
                        } catch (Throwable e) {
                            H5Log.e(TAG, "setDataSource", e);
                        }
                    } else {
                        throw new RuntimeException("invalid params " + params[1]);
                    }
                }
                break;
            case "prepareAsync":
                H5Log.d(TAG, "prepareAsync audio no need");
                break;
            case "setSurface":
                // Any surface passed in is ignored, because this player handles audio only.
                setSurface(null);
                break;
            case "start":
                H5Log.d(TAG, "start");
                mPlayer.setPlayWhenReady(true);
                break;
            case "pause":
                H5Log.d(TAG, "pause");
                mPlayer.setPlayWhenReady(false);
                break;
            case "getCurrentPosition":
                return mPlayer.getCurrentPosition();
            case "release":
                H5Log.d(TAG, "release");
                // The buffering callback is removed after release so the polling loop stops.
                // mPlayer stays non-null, so later commands still call the released player.
                mPlayer.release();
                mHandler.removeCallbacks(mBufferingCallback);
                break;
            case "setVolume":
                // arg3 must be a Float[] with at least one element. Only the first value is
                // applied, and a wrong type or an empty array throws to the caller.
                Float[] volumes = (Float[]) arg3;
                mPlayer.setVolume(volumes[0]);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return TAG;
    }

    private void setSurface(Surface surface) {
        // not support
        H5Log.d(TAG, "audio setSurface not support");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        H5Log.d(TAG, "onPlayerStateChanged " + playWhenReady + " " + playbackState);
        // Events fire only on a state change. A repeated state, such as READY reported again after
        // a playWhenReady toggle, dispatches nothing.
        if (mLastState != playbackState) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    // Removing the callback before posting keeps exactly one polling chain alive,
                    // even if buffering starts again.
                    mHandler.removeCallbacks(mBufferingCallback);
                    mHandler.post(mBufferingCallback);
                    break;
                case Player.STATE_ENDED:
                    onCompletion(mPlayer);
                    break;
                case Player.STATE_READY:
                    // READY can follow each later buffering phase, for example after a seek. The
                    // flag in onPrepared limits the notice to the first one.
                    onPrepared(mPlayer);
                    break;
            }
        }
        mLastState = playbackState;
    }

    public void onRepeatModeChanged(int repeatMode) {

    }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The exception's type and renderer index are forwarded as the two int arguments of the
        // error message.
        onError(mPlayer, error.type, error.rendererIndex);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {
        onSeekComplete(mPlayer);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    public void onBufferingUpdate(AudioPlayer player, int percent) {
        if (mHasBufferFinished) {
            return;
        }
        // The 100 value is still delivered on this call, and every later update is dropped. The
        // flag is set even when no listener is registered.
        if (percent == 100) {
            // avoid infinite repetition.
            mHasBufferFinished = true;
        }
        if (mListener == null) {
            return;
        }
        H5Log.d(TAG, "onBufferingUpdate " + percent);
        mListener.onMessage("onBufferingUpdate", percent, 0, null);
    }

    public void onCompletion(AudioPlayer player) {
        if (mListener == null) {
            return;
        }
        H5Log.d(TAG, "onCompletion ");
        mListener.onMessage("onCompletion", 0, 0, null);
    }

    public boolean onError(AudioPlayer player, int arg1, int arg2) {
        if (mListener == null) {
            return false;
        }
        H5Log.d(TAG, "onError  " + arg1 + " " + arg2);
        mListener.onMessage("onError", arg1, arg2, null);
        return true;
    }

    public void onPrepared(AudioPlayer player) {
        // The flag is set before the listener check. If no listener exists at the first READY,
        // onPrepared is never delivered and mDuration stays 0.
        if (mHasPrepared) {
            return;
        }
        mHasPrepared = true;
        if (mListener == null) {
            return;
        }
        mDuration = player.getDuration();
        H5Log.d(TAG, "onPrepared: " + mDuration);
        // The duration is narrowed to int to fit the message's integer argument.
        mListener.onMessage("onPrepared", (int)mDuration, 0, null);
    }

    public void onSeekComplete(AudioPlayer player) {
        if (mListener == null) {
            return;
        }
        H5Log.d(TAG, "onSeekComplete");
        mListener.onMessage("onSeekComplete", 0, 0, null);
    }

    private OnBufferingUpdate mBufferingCallback = new OnBufferingUpdate();

    /**
     * Polls the player's buffered percentage and reports it through onBufferingUpdate,
     * rescheduling itself on mHandler.
     */
    class OnBufferingUpdate implements Runnable {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            int percent = mPlayer.getBufferedPercentage();
            onBufferingUpdate(mPlayer, percent);

            // Example: at 40% the poll runs again 300 ms later, and at 100% the chain ends. If
            // buffering never reaches 100, polling continues until release removes the callback.
            if (percent < 100) {
                mHandler.postDelayed(this, 300);
            } else {
                mHandler.removeCallbacks(this);
            }
        }
    }
}
