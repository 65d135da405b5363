package taurus;

/**
 * A run of animation frames, from minFrame to maxFrame inclusive, and how often it repeats.
 */
public class FrameRange {

    public int minFrame;
    public int maxFrame;
    public int repeatCount;

    public FrameRange(int minFrame, int maxFrame, int repeatCount) {
        this.minFrame = minFrame;
        this.maxFrame = maxFrame;
        this.repeatCount = repeatCount;
    }

    /** True when the frame lies within the range, both ends included. */
    public boolean contains(int frame) {
        return frame >= minFrame && frame <= maxFrame;
    }
}
