package taurus;

/**
 * Settings of one transcription: the business type it is made for and the longest recording.
 */
public class VoiceTranscriberConfig {

    public final String bizType;
    public final int maxRecordingTimeMillis;

    public VoiceTranscriberConfig(String bizType, int maxRecordingTimeMillis) {
        this.bizType = bizType;
        this.maxRecordingTimeMillis = maxRecordingTimeMillis;
    }
}
