/*
 * Overlay controller for a video player. It inflates the play, error, close and bottom-bar views,
 * drives a bound VideoPlayer from their clicks and from the seek bar, and reacts to playback
 * callbacks. bind must be called before any control is touched, because the click and seek
 * listeners use player without a null check. A ControllerHandler loop on message 2 refreshes the
 * seek bar and time labels every 500 ms. setVisibility starts or stops that loop, and dragging the
 * seek bar pauses it. Seek-bar progress is handled as thousandths of the duration throughout.
 */
package com.alibaba.taurus.media.video.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.iconfont.IconFontView;
import com.alibaba.taurus.media.video.mp.TaurusVideoView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import taurus.DensityUtil;
import taurus.R;
import taurus.VideoPlayer;

public class PlayerControllerView extends FrameLayout implements TaurusVideoView.PlaybackListener {
    /**
     * Holds only a weak reference back to this view, so messages still queued don't keep the view
     * alive.
     */
    private final ControllerHandler handler = new ControllerHandler(this);
    private IconFontView playView;//控制器中间播放按钮
    private IconFontView errorView;//不支持播放
    private IconFontView closeView;//关闭
    private LinearLayout bottomLayout;//底部控制栏
    private IconFontView bottomPlayView;//底部控制栏的播放按钮
    private SeekBar progressBar;//底部播放进度条
    private TextView currentTimeView;//当前时间
    private TextView durationView;//总时间

    private StringBuilder formatBuilder;
    private Formatter formatter;

    /**
     * While true, updateProgress does nothing and the refresh loop doesn't repost itself, so the
     * thumb isn't moved under the user's finger.
     */
    private boolean seeking;//是否正在seeking中

    private VideoPlayer player;

    public PlayerControllerView(Context context) {
        super(context);
        initView(context);
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_taurus_player_controller, this, true);

        // Keeps a 20 dp gap at the bottom, converted to pixels for the screen density.
        setPadding(0, 0, 0, DensityUtil.dpToPx(context, 20.0F));

        playView = (IconFontView) findViewById(R.id.iv_play);
        errorView = (IconFontView) findViewById(R.id.iv_error);
        closeView = (IconFontView) findViewById(R.id.iv_close);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomPlayView = (IconFontView) findViewById(R.id.iv_bottom_play);
        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        currentTimeView = (TextView) findViewById(R.id.tv_progress);
        durationView = (TextView) findViewById(R.id.tv_total);
        // Seeking stays off until onMediaPrepared or onMediaStart enables it, and onCompletion
        // turns it off again.
        progressBar.setEnabled(false);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the click has
                // no effect.
                if (v.getContext() instanceof Activity) {
                    ((Activity) v.getContext()).finish();
                }
            }
        });

        //中间播放按钮
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already playing: nothing changes, and the overlay stays as it is.
                if (player.isPlaying()) {
                    return;
                }
                player.start();
                bottomPlayView.setIconFontCode(getResources().getString(R.string.taurus_v2_icon_timeout));
                // Going through the overridden setVisibility also removes pending refresh
                // messages.
                setVisibility(View.GONE);//点击播放，自动关闭
            }
        });

        //底部播放按钮
        bottomPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback and shows the icon for the new state: the timeout icon while
                // playing, play_arrow while paused. The overlay is then hidden either way.
                if (player.isPlaying()) {
                    player.pause();
                    bottomPlayView.setIconFontCode(getResources().getString(R.string.taurus_v2_icon_play_arrow));
                } else {
                    player.start();
                    bottomPlayView.setIconFontCode(getResources().getString(R.string.taurus_v2_icon_timeout));
                }
                setVisibility(View.GONE);
            }
        });


        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
                // Stops the periodic refresh so it can't move the thumb while the user drags.
                handler.removeMessages(2);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                if (!fromuser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }

                long duration = player.getDuration();
                // Maps thousandths back to milliseconds: progress 250 of a 120000 ms video gives
                // 30000 ms, shown as 00:30. The label is capped at the duration.
                long newPosition = (progress * duration) / 1000L;

                if (currentTimeView != null) {
                    if(newPosition < duration) {
                        currentTimeView.setText(formatTime((int) newPosition));
                    }else{
                        currentTimeView.setText(formatTime((int) duration));
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int newProgress = progressBar.getProgress();
                // Uses the final thumb position, so progress 1000 of a 60000 ms video seeks to
                // 60000 ms.
                long newPosition = (player.getDuration() * newProgress) / 1000L;
                player.seekTo((int) newPosition);
                // The flag is cleared before updateProgress, which otherwise returns 0 without
                // touching the views.
                seeking = false;
                //手动更新一次
                updateProgress();
                //继续定时刷新进度
                handler.sendEmptyMessage(2);
            }
        });
    }

    public void bind(VideoPlayer player) {
        this.player = player;
    }

    /**
     * Copies position, duration and buffer level from the player into the seek bar and time
     * labels, and returns the position in ms. It returns 0 when no player is bound or a drag is in
     * progress.
     */
    private int updateProgress() {
        if (player != null && !seeking) {
            int position = (int) player.getCurrentPosition();
            int duration = (int) player.getDuration();
            if (progressBar != null) {
                // A zero or negative duration leaves the primary progress unchanged and avoids
                // dividing by zero. For example, 30000 of 120000 ms gives 250.
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    progressBar.setProgress((int) pos);
                }
                int percent = player.getBufferPercentage();
                // The buffer percentage, 0 to 100, is scaled by 10 to the same thousandths scale,
                // so 45 becomes 450.
                progressBar.setSecondaryProgress(percent * 10);
            }

            if (durationView != null) {
                durationView.setText(formatTime(duration));
            }
            if (currentTimeView != null) {
                // The shown time never exceeds the duration, even if the player reports a position
                // past the end.
                if(position < duration){
                    currentTimeView.setText(formatTime(position));
                }else {
                    currentTimeView.setText(formatTime(duration));
                }

            }
            return position;
        }

        return 0;
    }

    /**
     * Splits milliseconds into h:mm:ss, or mm:ss under an hour: 3725000 ms gives 1:02:05 and
     * 125000 ms gives 02:05. Fractions of a second are truncated.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The shared Formatter appends to formatBuilder, so the builder is emptied first. toString
        // hands back a new String before the next call reuses the builder.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }


    /**
     * Besides showing or hiding the overlay, this syncs the centre play button and the bottom icon
     * with the player's state, and starts or stops the refresh loop.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (player != null) {
            if (player.isPlaying()) {
                playView.setVisibility(View.GONE);
                bottomPlayView.setIconFontCode(getResources().getString(R.string.taurus_v2_icon_timeout));
            } else {
                playView.setVisibility(View.VISIBLE);
                bottomPlayView.setIconFontCode(getResources().getString(R.string.taurus_v2_icon_play_arrow));
            }
        }

        if (visibility == View.VISIBLE) {
            handler.sendEmptyMessage(2);
        } else {
            handler.removeMessages(2);
        }
    }

    @Override
    public void onMediaPrepared() {
        progressBar.setEnabled(true);
    }

    @Override
    public void onMediaStart() {
        progressBar.setEnabled(true);
        // A new start clears an earlier error state and brings back the bottom bar that
        // onMediaError hid.
        errorView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaError() {
        // The error icon is inside this overlay, which playback hides: show it, without the progress refresh.
        super.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion() {
        // Shows the overlay. If the player no longer reports playing, the centre play button
        // appears and the refresh loop runs one update, then stops.
        setVisibility(View.VISIBLE);
        progressBar.setEnabled(false);
    }


    /**
     * Bound to the Looper of the thread that builds the view. On message 2 it updates progress and
     * reposts itself after 500 ms while the view is not seeking, is visible and is playing.
     * Otherwise the loop ends until something sends 2 again.
     */
    static class ControllerHandler extends Handler {
        private final WeakReference<PlayerControllerView> viewRef;

        public ControllerHandler(PlayerControllerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerControllerView self = viewRef.get();
            // The view may already have been collected; the message is then dropped.
            if (self != null) {
                if (msg.what == 2) {
                    self.updateProgress();
                    if (!self.seeking && self.getVisibility() == View.VISIBLE && self.player.isPlaying()) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 500);
                    }
                }
            }
        }
    }
}
