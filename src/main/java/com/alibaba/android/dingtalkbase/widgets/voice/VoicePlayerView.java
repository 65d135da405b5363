/*
 * Shows one voice clip as a play/pause button, a 0–100 seek bar and a time label, all driven by
 * the shared BootstrapHolder player. Callers hand in the clip with setupData, which sizes the bar
 * by clip length and repaints. While the view is attached it listens to the player, and every
 * player event for its audioId is turned into a call to updateUIFromPlayer. That method reads the
 * player's state only when both the player's current tag and its current URL match this clip, so
 * many rows can share one player. Taps and drags call back into the player with a start offset
 * taken from the bar position.
 */
package com.alibaba.android.dingtalkbase.widgets.voice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.List;
import java.util.Map;

import taurus.AppContext2;
import taurus.R;
import taurus.ActivityUtils;
import taurus.UserTracker;
import taurus.GaeaFeatureGates;
import taurus.TimeFormatter3;
import taurus.BootstrapHolder;

public class VoicePlayerView extends LinearLayout implements BootstrapHolder.PlayerListener {

    public static final int FROM_DING_LIST = 123;
    public static final int FROM_DING_DETAIL = 124;

    /**
     * Stored by setupData; none of the shown methods read it.
     */
    List<Integer> mSampleData;

    private Object audioId;
    private String audioUrl;
    private long duration;

    private OnlySeekableSeekBar seekBar;
    private TextView durationText;
    private TextView playButton;
    /**
     * True while the latest bar change came from the user; it stops player progress from moving
     * the thumb under a finger.
     */
    private boolean isSeeking;

    private BootstrapHolder voicePlayer;
    private int fromSource;

    private final String playTag = "play";
    private final String pauseTag = "pause";
    private final int maxProgress = 100;
    /**
     * Last bar value (0–100), kept after a drag so the next tap on play starts from that point.
     */
    private int seekProgress;

    /**
     * When set, progress changes not made by the user leave the time label alone, and
     * updateUIFromPlayer keeps control of it.
     */
    private boolean dragOnlyTimeText = GaeaFeatureGates.isDragOnlyTimeTextEnabled();

    private Map<String, String> headParams;
    private Map<String, String> requestParams;

    public VoicePlayerView(Context context) {
        super(context);
        initViews();
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VoicePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener must be removed again in onDetachedFromWindow; the repaint right after
        // catches up on any state change made while detached.
        BootstrapHolder.getInstance().addListener(this);
        updateUIFromPlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BootstrapHolder.getInstance().removeListener(this);
    }

    public void setFrom(int from) {
        fromSource = from;
    }

    public void setupData(Object audioId, String audioUrl, List<Integer> samplesData, long duration) {
        setupData(audioId, audioUrl, samplesData, duration, null, null);
    }

    /**
     * Width is set before the repaint, and the parent is asked to lay out again because the bar
     * width may have changed.
     */
    public void setupData(Object audioId, String audioUrl, List<Integer> samplesData, long duration, Map<String, String> headParams, Map<String, String> requestParams) {
        this.audioId = audioId;
        this.audioUrl = audioUrl;
        this.mSampleData = samplesData;
        this.duration = duration;
        this.headParams = headParams;
        this.requestParams = requestParams;

        updateSeekBarWidth();
        updateUIFromPlayer();

        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestLayout();
        }
    }

    public void setHeadParams(Map<String, String> headParams) {
        this.headParams = headParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public Object getmAudioId() {
        return audioId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The tag set here is what the click listener reads to choose between play and pause, so the
     * tag and the icon must always change together.
     */
    private void setPlayState(boolean isPlaying) {
        if (isPlaying) {
            playButton.setTag(pauseTag);
            playButton.setText(R.string.icon_pause);
            playButton.setContentDescription(AppContext2.getInstance().getApplication().getString(R.string.dt_accessibility_conversation_video_send_pause));
        } else {
            playButton.setTag(playTag);
            playButton.setText(R.string.icon_play_arrow);
            playButton.setContentDescription(AppContext2.getInstance().getApplication().getString(R.string.dt_accessibility_conversation_video_send_play));
        }
    }

    /**
     * 拖动进度条时不更新进度
     */
    private void setPlayProgress(int progress) {
        // A drag in progress wins over player updates.
        if (!isSeeking) {
            seekBar.setProgress(progress);
        }
    }

    private void initViews() {

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Both layouts must supply seekbar_voice as an OnlySeekableSeekBar, btn_play_pause and
        // tv_audio_length, or the casts and later calls fail.
        final boolean isTransVer2 = GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.VOICE_TRANSLATE_OPT, false);
        int layoutId = isTransVer2 ? R.layout.voice_play_view_v2 : R.layout.voice_play_view;
        LayoutInflater
                .from(getContext())
                .inflate(layoutId, this);

        seekBar = (OnlySeekableSeekBar) findViewById(R.id.seekbar_voice);
        seekBar.setPadding(ActivityUtils.dp2px(getContext(), 8), 0, ActivityUtils.dp2px(getContext(), 8), 0);
        seekBar.setMax(maxProgress);
        seekBar.setProgress(0);

        playButton = (TextView) findViewById(R.id.btn_play_pause);
        playButton.setOnClickListener(clickListener);
        durationText = (TextView) findViewById(R.id.tv_audio_length);

        // The same listener is set on the whole row, so a tap anywhere on it toggles playback too.
        this.setOnClickListener(clickListener);

        setupSeekBarListener();
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Until setupData has given a tag and URL, taps do nothing.
            if (audioId == null || audioUrl == null) {
                return;
            }

            if (playTag.equals(playButton.getTag())) { //未播放状态

                if (fromSource == FROM_DING_LIST) {
                    UserTracker.getInstance().ctrlClicked("ding_list_voice_play");
                } else if (fromSource == FROM_DING_DETAIL) {
                    UserTracker.getInstance().ctrlClicked("ding_detail_voice_play");
                } else {
                    UserTracker.getInstance().ctrlClicked("chat_voice_play");
                }

                // The start offset comes from the last bar position, e.g. a 12000 ms clip with the
                // bar at 25 starts at 3000 ms.
                int seekTo = (int) (duration * (seekProgress * 0.01));
                getVoicePlay().play(audioId, audioUrl, seekTo, (int) duration, headParams, requestParams);
            } else { //播放状态
                if (fromSource == FROM_DING_LIST) {
                    UserTracker.getInstance().ctrlClicked("ding_voice_play_after_pause");
                } else {
                    UserTracker.getInstance().ctrlClicked("chat_voice_play_after_pause");
                }

                // Pause goes to the player only if it is playing this clip; otherwise the tap
                // leaves the player alone.
                if (isCurrentAudio()) {
                    getVoicePlay().pause();
                }
            }
        }
    };

    private void setupSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean resumeAfterDrag;

            @Override
            public void onProgressChanged(SeekBar seekBar, int seekTo, boolean fromUser) {
                // Programmatic updates pass fromUser as false, which clears the flag again.
                isSeeking = fromUser;
                seekProgress = seekTo;
                if (dragOnlyTimeText) {
                    if (fromUser) {
                        // Shows the time under the thumb in whole seconds, e.g. 30000 ms at 40
                        // gives 12 seconds.
                        durationText.setText(formatDuration((int) (duration * (seekProgress * 0.01) / 1000)));
                    }
                } else {
                    durationText.setText(formatDuration((int) (duration * (seekProgress * 0.01) / 1000)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                VoicePlayerView.this.seekBar.setThumb(getResources().getDrawable(R.drawable.voice_thumb_hover));
                // State 1 is the state this view shows as playing; the clip is paused for the drag
                // and the flag records whether to restart it on release.
                if (isCurrentAudio() && getVoicePlay().getState() == 1) {
                    resumeAfterDrag = true;
                    getVoicePlay().pause();
                } else {
                    resumeAfterDrag = false;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // isSeeking is true only when the last progress change came from the user, so a
                // plain tap on the thumb with no movement only resumes a clip the touch paused.
                if (isSeeking || resumeAfterDrag) {
                    if (audioId != null && audioUrl != null) {
                        int seekTo = (int) (duration * (seekProgress * 0.01));
                        if (isCurrentAudio()) {
                            if (resumeAfterDrag) {
                                // Restarts from the dropped position; if the clip was paused
                                // before the drag, only seekProgress changes, and the next tap
                                // uses it.
                                getVoicePlay().play(audioId, audioUrl, seekTo, (int) duration, headParams, requestParams);
                            } else {
                                // The label showed the drag time; it goes back to the full length
                                // because nothing is played.
                                resetDurationText();
                            }
                        } else {
                            resetDurationText();
                        }
                    }
                    isSeeking = false;
                }
                VoicePlayerView.this.seekBar.setThumb(getResources().getDrawable(R.drawable.voice_thumb_normal));
            }
        });
    }

    /**
     * Lazily caches the shared player instance.
     */
    private BootstrapHolder getVoicePlay() {
        if (voicePlayer == null) {
            voicePlayer = BootstrapHolder.getInstance();
        }
        return voicePlayer;
    }

    /**
     * Takes whole seconds and hands milliseconds to the formatter, so a 12500 ms length shows as
     * 12000 ms.
     */
    private String formatDuration(int duration) {
        return TimeFormatter3.formatDuration(duration * 1000L);
    }

    public void updateUIFromPlayer() {
        BootstrapHolder voicePlayer = BootstrapHolder.getInstance();
        int voicePlayerState;
        // Any clip the player is not on counts as state 0, so only the matching row shows play
        // progress.
        if (isCurrentAudio()) {
            voicePlayerState = voicePlayer.getState();
        } else {
            voicePlayerState = 0;
        }

        switch (voicePlayerState) {
            case 1:
                setPlayState(true);
                // The player's progress value is scaled by 100 onto the bar, e.g. 0.4 gives 40,
                // and the label shows 0.4 × 15000 ms as 6 seconds.
                setPlayProgress((int) (voicePlayer.getPlayProgress() * 100));
                durationText.setText(formatDuration((int) (voicePlayer.getPlayProgress() * duration / 1000)));
                break;
            case 0:
                setPlayState(false);
                // The guarded call is then overridden by the plain setProgress(0), which moves the
                // bar back to the start even during a drag.
                setPlayProgress(maxProgress);
                seekBar.setProgress(0);
                durationText.setText(formatDuration((int) duration / 1000));
                break;
            case 2:
                setPlayState(false);
                // State 2 keeps the bar where playback stopped but shows the full clip length in
                // the label.
                setPlayProgress((int) (voicePlayer.getPlayProgress() * 100));
                resetDurationText();
                break;
        }
    }

    private boolean isCurrentAudio() {
        BootstrapHolder voicePlayer = BootstrapHolder.getInstance();
        // Both tag and URL must match, so the same tag with a different URL counts as another
        // clip.
        return audioId != null
                && audioId.equals(voicePlayer.getCurrentTag())
                && audioUrl != null
                && TextUtils.equals(audioUrl, voicePlayer.getCurrentUrl());
    }

    private void resetDurationText() {
        durationText.setText(formatDuration((int) duration / 1000));
    }

    /**
     * Returns whatever the label shows at the moment, which may be the play or drag position
     * instead of the full length.
     */
    public String getDurationString() {
        if (durationText != null && durationText.getText() != null) {
            return durationText.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * 根据音频时长设置进度条宽度
     */
    private void updateSeekBarWidth() {
        ViewGroup.LayoutParams lp = seekBar.getLayoutParams();
        // Widths grow with length; up to 8 s the bounds are inclusive whole seconds, after that
        // they are exclusive tens, e.g. 9000 ms gives 90 dp, 10000 ms gives 102 dp and 15000 ms
        // also gives 102 dp.
        if (duration <= 2 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 48);
        } else if (duration <= 3 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 54);
        } else if (duration <= 4 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 60);
        } else if (duration <= 5 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 66);
        } else if (duration <= 6 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 72);
        } else if (duration <= 7 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 78);
        } else if (duration <= 8 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 84);
        } else if (duration < 10 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 90);
        } else if (duration < 20 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 102);
        } else if (duration < 30 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 114);
        } else if (duration < 40 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 126);
        } else if (duration < 50 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 138);
        } else if (duration < 60 * 1000) {
            lp.width = ActivityUtils.dp2px(getContext(), 144);
        } else {
            lp.width = ActivityUtils.dp2px(getContext(), 150);
        }
        seekBar.setLayoutParams(lp);
    }

    @Override
    public Activity getActivity() {
        // Null when the view was built with a context that is not an Activity.
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    @Override
    public void onStart(Object track) {
        // The player's callbacks match on the tag only; updateUIFromPlayer then also checks the
        // URL.
        if (track != null && track.equals(audioId)) {
            updateUIFromPlayer();
        }
    }

    @Override
    public void onResume(Object track) {
        if (track != null && track.equals(audioId)) {
            updateUIFromPlayer();
        }
    }

    @Override
    public void onPause(Object track) {
        if (track != null && track.equals(audioId)) {
            updateUIFromPlayer();
        }
    }

    @Override
    public void onStop(Object track) {
        if (track != null && track.equals(audioId)) {
            updateUIFromPlayer();
        }
    }

    @Override
    public void onError(Object track, int errCode) {
        ((Statistics) Doraemon.getArtifact("STATISTICS")).commitRateFail("DD", "VOICE_PALY_RATE_EVENT_NAME",
                String.valueOf(errCode),"");
        if (track != null && track.equals(audioId)) {
            // Error code 5 gets the missing-file message; every other code gets the general
            // failure message.
            if (5 == errCode) {
                ActivityUtils.showToast(R.string.audio_file_not_exist);
            } else {
                ActivityUtils.showToast(R.string.audio_play_failed);
            }
            updateUIFromPlayer();
        }
    }

    @Override
    public void onComplete(Object track) {
        ((Statistics) Doraemon.getArtifact("STATISTICS")).commitRateSuccess("DD", "VOICE_PALY_RATE_EVENT_NAME");
        if (track != null && track.equals(audioId)) {
            updateUIFromPlayer();
        }
    }

    @Override
    public void onProgress(Object track, int position, int duration) {
        // The position and duration arguments are not used; the player is queried again instead.
        if (track != null && track.equals(audioId)) {
            updateUIFromPlayer();
        }
    }

    /**
     * Replaces the width chosen from the clip length; a later setupData call sets that width
     * again.
     */
    public void setMaxVolumnsWidth(int width) {
        if (seekBar != null) {
            android.view.ViewGroup.LayoutParams params = seekBar.getLayoutParams();
            params.width = width;
            seekBar.setLayoutParams(params);
        }
    }

    /**
     * 已废弃，不产生任何效果
     */
    @Deprecated
    public void setDirection(Direction direction){
    }

    public enum Direction{
        LEFT,RIGHT;
    }
}
