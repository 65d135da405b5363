/*
 * Turns a list of Lottie DocumentData keyframes into a TextTransformAnimation; getValue builds a
 * new animation on each call instead of caching one.
 */
package taurus;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.DocumentData;
import java.util.List;

public class VideoTrackLoader extends ValueListBase<DocumentData, DocumentData> {

    @Override
    public BaseKeyframeAnimation getValue() {
        return createTrack();
    }

    public VideoTrackLoader(List<Keyframe<DocumentData>> values) {
        super(values);
    }

    public TextTransformAnimation createTrack() {
        return new TextTransformAnimation(values);
    }
}
