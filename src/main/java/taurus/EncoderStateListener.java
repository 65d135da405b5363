/*
 * Callback fired when a VideoEncoder starts or stops; isStart tells which.
 */
package taurus;

public interface EncoderStateListener {
    void onStateChanged(VideoEncoder videoEncoder, boolean isStart);
}
