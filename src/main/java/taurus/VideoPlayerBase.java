/*
 * Base player whose methods all do nothing; getCurrentPosition and isPlaying default to 0 and
 * false, so subclasses override only what they need.
 */
package taurus;

public abstract class VideoPlayerBase {
    public void open() {
    }

    public void seekTo(int position) {
    }

    public void setListener(VideoPlayerListener videoPlayerListener) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void reset() {
    }

    public boolean isPlaying() {
        return false;
    }
}
