/*
 * Holds a list of Float keyframes and builds a fresh FloatKeyframeAnimation over them on every
 * getValue call. The package-private constructor passes a single zero value to the base class.
 */
package taurus;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class FloatKeyframeAnimation2 extends ValueListBase<Float, Float> {

    FloatKeyframeAnimation2() {
        super(Float.valueOf(0));
    }

    public FloatKeyframeAnimation2(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }


    @Override
    public BaseKeyframeAnimation<Float, Float> getValue() {
        return new FloatKeyframeAnimation(values);
    }

}
