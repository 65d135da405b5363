package com.alibaba.doraemon.audio;

/**
 * The audio artifact (Doraemon.getArtifact("AUDIO")): records voice to a file, reporting to an
 * OnRecordListener, and plays recorded files.
 */
public interface AudioMagician {
    /**
     * Starts a recording and returns the path of the file it writes, or null when none started.
     */
    String record(OnRecordListener listener);

    void pauseRecord();

    void resumeRecord();

    void stopRecord();

    /**
     * Whether recorded data is written to the file as it comes rather than buffered.
     */
    void setForceFlush(boolean forceFlush);

    /**
     * Stops playing the file at this path.
     */
    void stop(String path);

    /**
     * Duration of the last recording, in seconds.
     */
    int getDuration();

    int getAudioSessionId();

    boolean hasAudioCache(String path);

    /**
     * The converter the recorder turns its PCM samples into waveform amplitudes with; null drops
     * the current one.
     */
    void setSampleConverter(taurus.SampleConverter converter);
}
