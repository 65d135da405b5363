package com.alibaba.android.dingtalkbase.widgets.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;

import java.util.List;
import java.util.Map;

import taurus.DataCallback2;

/**
 * The player of an encrypted voice clip, whose audio lives as a file in the space: when the clip
 * has no local path yet, the file is fetched through the downloader the row hands in, and the
 * clip is set up with the fetched path. A pending fetch is cancelled when the view leaves the
 * window.
 */
public class EncryptVoicePlayerView extends VoicePlayerView {

    /** Fetches a space file to a local path, and cancels a fetch. */
    public interface VoiceFileDownloader {
        void download(SpaceDo spaceDo, DataCallback2<String> callback);

        void cancel(SpaceDo spaceDo);
    }

    private VoiceFileDownloader voiceFileDownloader;
    private SpaceDo spaceDo;
    /** The clip the latest setupData was for; a fetch for an older clip is dropped. */
    private Object pendingAudioId;

    public EncryptVoicePlayerView(Context context) {
        super(context);
    }

    public EncryptVoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EncryptVoicePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVoiceFileDownloader(VoiceFileDownloader downloader) {
        this.voiceFileDownloader = downloader;
    }

    /**
     * Sets the clip up with its local path; without one, the space file is fetched first (the
     * clip shows its length meanwhile, with no path to play).
     */
    public void setupData(final Object audioId, String audioPath, SpaceDo spaceDo, final List<Integer> samplesData,
                          final long duration, final Map<String, String> headParams, final Map<String, String> requestParams) {
        this.spaceDo = spaceDo;
        this.pendingAudioId = audioId;
        setupData(audioId, audioPath, samplesData, duration, headParams, requestParams);
        if (!TextUtils.isEmpty(audioPath) || spaceDo == null || voiceFileDownloader == null) {
            return;
        }
        voiceFileDownloader.download(spaceDo, new DataCallback2<String>() {
            @Override
            public void onDataReceived(String path) {
                if (audioId != null && audioId.equals(pendingAudioId) && !TextUtils.isEmpty(path)) {
                    setupData(audioId, path, samplesData, duration, headParams, requestParams);
                }
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(String data, int progress) {
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (voiceFileDownloader != null && spaceDo != null) {
            voiceFileDownloader.cancel(spaceDo);
        }
        super.onDetachedFromWindow();
    }
}
