package taurus;

/**
 * Encoder control; output arrives through the DataCallback2 given to setOutputCallback.
 */
public interface VideoEncoder {
    void start();

    void setBitrate(double dValue);

    void setBitrateForSize(double dValue, int i);

    void setOutputCallback(DataCallback2<String> dataCallback);

    void setStateListener(EncoderStateListener encoderStateListener);

    void stop();
    boolean isRunning();
    void setRecording(boolean value);
}
