package com.alibaba.doraemon.audio;

import java.util.List;

/**
 * Events of one recording made through AudioMagician.record: its start (with the file path),
 * amplitude samples while it runs, its end (path, amplitude samples, duration in ms) and errors.
 */
public interface OnRecordListener {
    void onRecordStart(String path);

    void notifySampleResult(long duration, List<Integer> sampleResult);

    void onRecordCompleted(String path, List<Integer> audioData, long duration);

    void onRecordErrorListener(int errorCode, String errorMsg);
}
