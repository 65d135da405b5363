/*
 * Plays audio dings through one process-wide player built on BootstrapHolder. Playing the same
 * audio object again pauses it if it is playing and resumes it if it is paused. Any other audio
 * stops the current track, becomes the current audio and starts with request parameters, plus
 * encryption fields when its path yields them. BootstrapHolder reports back through one shared
 * callback. That callback forwards each event to the listener from the latest play call and clears
 * the current audio on completion or error. The status is always read live from BootstrapHolder
 * rather than kept here.
 */
package com.alibaba.taurus.im.ding;

import android.app.Activity;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.taurus.im.base.dingvo.AudioDing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import taurus.AudioPlayItem;
import taurus.BootstrapHolder;
import taurus.EncryptUtils;
import taurus.TaurusLogger;

public class DingAudioPlayer {
    public interface PlayerListener {
        void onStart(Object audio);
        void onPause(Object audio);
        void onResume(Object audio);
        void onStop(Object audio);
        void onComplete(Object audio);
        void onError(Object audio, int errorCode);
        void onProgress(Object audio, int currentPosition, int duration);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayStatus {
        int STATUS_STOPED = 0;
        int STATUS_PLAYING = 1;
        int STATUS_PAUSED = 2;
    }

    /**
     * Only set and read through attachSource, getSource and setSource; the playback logic never
     * consults it.
     */
    AudioPlayItem source;

    private DingAudioPlayer() {
    }

    /**
     * Plays first and records the item afterwards, so the play call sees the old source; a null
     * item fails before anything plays.
     */
    public void attachSource(final AudioPlayItem item, final PlayerListener listener) {
        this.play(item.audioDing, listener);
        this.source = item;
    }

    public AudioPlayItem getSource() {
        return source;
    }

    public void setSource(AudioPlayItem source) {
        this.source = source;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once.
     */
    static class InstanceHolder {
        private static DingAudioPlayer instance = new DingAudioPlayer();

        private InstanceHolder() {
        }
    }

    public static DingAudioPlayer getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Compared by identity with the audio passed to play to decide between toggling and
     * restarting; null after completion or error.
     */
    private Object currentAudio;
    /**
     * Replaced on every play call, so events for an older track still go to the newest listener.
     */
    private PlayerListener listener;

    public void play(final AudioDing audio, final PlayerListener listener) {
        this.listener = listener;

        final BootstrapHolder bootstrap = BootstrapHolder.getInstance();
        // Uses reference equality, so an equal but different AudioDing object restarts playback
        // instead of toggling.
        if(getStatus() == PlayStatus.STATUS_PLAYING && currentAudio == audio) {
            bootstrap.pause();
            return;
        }

        if(getStatus() == PlayStatus.STATUS_PAUSED && currentAudio == audio) {
            bootstrap.resume();
            return;
        }

        // Removing first keeps the single callback from being registered twice when play runs
        // repeatedly.
        bootstrap.removeListener( playerCallback);
        bootstrap.addListener(playerCallback);

        // Stops the previous track before currentAudio is replaced, so the events it raises while
        // stopping reach the callback.
        bootstrap.stop();
        currentAudio = audio;

        final Map<String, String> biz = new HashMap<>(1);

        final Map<String, String> param = new HashMap<>(2);
        biz.put("bizType", "im");
        param.put("bizType", "im");
        // The artifact value depends on whether the encryption feature is switched on.
        param.put("artifact", OpenEncryptModule.getInstance().isFeatureOpen() ? "ENCRYPT_ARTIFACT" : "REQUEST");

        // When the path yields no encryption parameters, param carries only bizType and artifact.
        EncryptUtils.EncryptParams2 encryptParams = EncryptUtils.parseEncryptParams(audio.path);
        if (encryptParams != null) {
            param.put("open_crypto_cwk", encryptParams.getCwk());
            param.put("encryptionMetas", encryptParams.getEncryptMeta());
            param.put("cid", encryptParams.getCid());
            param.put("msgId", encryptParams.getMid());
        }

        // Starts at position 0; the duration is cast to int, so any fraction is dropped.
        BootstrapHolder.getInstance().play(audio, audio.path, 0, (int)audio.duration, biz, param);

    }

    public void resume() {
        final BootstrapHolder bootstrap = BootstrapHolder.getInstance();
        if(currentAudio == bootstrap.getCurrentTag() && getStatus() == PlayStatus.STATUS_PLAYING) {
            bootstrap.pause();
        }
    }

    public void pause() {
        final BootstrapHolder bootstrap = BootstrapHolder.getInstance();
        if(currentAudio == bootstrap.getCurrentTag() && getStatus() == PlayStatus.STATUS_PLAYING) {
            bootstrap.stop();
        }
    }

    /**
     * @return PlayStatus
     */
    public int getStatus() {
        final BootstrapHolder bootstrap = BootstrapHolder.getInstance();
        return bootstrap.getState();
    }

    /**
     * Empty defaults so a caller can override only the events it needs.
     */
    public static abstract class PlayerListenerAdapter implements PlayerListener {
        @Override
        public void onStart(Object audio) {

        }

        @Override
        public void onPause(Object audio) {

        }

        @Override
        public void onResume(Object audio) {

        }

        @Override
        public void onStop(Object audio) {

        }

        @Override
        public void onComplete(Object audio) {

        }

        @Override
        public void onError(Object audio, int errorCode) {

        }

        @Override
        public void onProgress(Object audio, int currentPosition, int duration) {

        }
    }

    /**
     * One shared instance, which lets play remove and re-add the same reference with
     * BootstrapHolder.
     */
    private BootstrapHolder.PlayerListener playerCallback = new BootstrapHolder.PlayerListener() {
        @Override
        public Activity getActivity() {
            // Not tied to a screen: the player is process-wide.
            return null;
        }

        @Override
        public void onStart(Object audio) {
            if(listener != null)
                listener.onStart(audio);

        }

        @Override
        public void onResume(Object audio) {
            if(listener != null)
                listener.onResume(audio);
        }

        @Override
        public void onPause(Object audio) {
            if(listener != null)
                listener.onPause(audio);
        }

        @Override
        public void onStop(Object audio) {
            if(listener != null)
                listener.onStop(audio);

        }

        @Override
        public void onError(Object audio, int errorCode) {
            if(listener != null)
                listener.onError(audio, errorCode);
            // Clearing the current audio makes the next play of the same object take the full
            // start path instead of the pause/resume toggle.
            currentAudio = null;
            TaurusLogger.error("_IM_GD_", "DingAudioPlayer", "play ding audio failed:" + errorCode);
        }

        @Override
        public void onComplete(Object audio) {
            if(listener != null)
                listener.onComplete(audio);
            // Same reset as on error: a finished track replays from the start when it is played
            // again.
            currentAudio = null;
        }

        @Override
        public void onProgress(Object audio, int currentPosition, int duration) {
            if(listener != null)
                listener.onProgress(audio, currentPosition, duration);
        }
    };
}
