package taurus;

import com.alibaba.taurus.im.base.dingvo.AudioDing;

import java.util.Objects;

/**
 * A ding's voice clip as a list row plays it: the clip, the row's position, and how far it has
 * played (0 to 100). Two items are equal when they hold an equal clip at the same position.
 */
public class AudioPlayItem {

    public final AudioDing audioDing;
    public final int position;
    public int progress;

    public AudioPlayItem(AudioDing audioDing, int position) {
        this.audioDing = audioDing;
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AudioPlayItem other = (AudioPlayItem) o;
        return position == other.position && Objects.equals(audioDing, other.audioDing);
    }

    @Override
    public int hashCode() {
        return Objects.hash(audioDing, position);
    }
}
