package taurus;

/**
 * Settings of one transcription: the business type it is made for and the longest recording.
 */
public class VoiceTranscriberConfig {

    public final String bizType;
    /** The longest recording, in milliseconds. */
    public int duration;

    public VoiceTranscriberConfig(String bizType, int maxRecordingTimeMillis) {
        this.bizType = bizType;
        this.duration = maxRecordingTimeMillis;
    }
}
