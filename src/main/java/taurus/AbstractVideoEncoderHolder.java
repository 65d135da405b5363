/*
 * Base for callbacks that hold a settable VideoEncoder reference alongside the DataCallback2
 * contract.
 */
package taurus;

public abstract class AbstractVideoEncoderHolder<T> implements DataCallback2<T> {
    private VideoEncoder videoEncoder;

    public void setVideoEncoder(VideoEncoder videoEncoder) {
        this.videoEncoder = videoEncoder;
    }

    public VideoEncoder getVideoEncoder() {
        return videoEncoder;
    }
}
