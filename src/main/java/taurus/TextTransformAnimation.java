package taurus;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Text document keyframes: a text value does not blend, so each keyframe holds its start
 * document until the next keyframe begins.
 */
public class TextTransformAnimation extends KeyframeAnimation<DocumentData> {

    public TextTransformAnimation(List<? extends Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    @Override
    DocumentData getValue(Keyframe<DocumentData> keyframe, float keyframeProgress) {
        return keyframe.startValue;
    }
}
