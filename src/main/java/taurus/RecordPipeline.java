/*
 * Wraps a list of Gradient keyframes, and on each getValue call builds a new
 * ShapeKeyframeEvaluator over the stored values.
 */
package taurus;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class RecordPipeline extends ValueListBase<Gradient, Gradient> {

    public RecordPipeline(List<Keyframe<Gradient>> length) {
        super(length);
    }

    @Override
    public BaseKeyframeAnimation<Gradient, Gradient> getValue() {
        return new ShapeKeyframeEvaluator(this.values);
    }
}
