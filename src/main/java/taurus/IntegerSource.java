package taurus;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Integer keyframe values, such as an opacity in percent; without keyframes it holds 100.
 */
public class IntegerSource extends ValueListBase<Integer, Integer> {

    IntegerSource() {
        super(Integer.valueOf(100));
    }

    public IntegerSource(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> getValue() {
        return new IntegerKeyframeAnimation(values);
    }
}
