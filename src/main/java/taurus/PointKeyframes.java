/*
 * Keyframe list for ScaleXY values whose animation is a ShapeDataValueAnimation over the stored
 * values; the no-argument constructor starts from an unscaled 1 by 1 value.
 */
package taurus;

import com.airbnb.lottie.value.ScaleXY;
import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class PointKeyframes extends ValueListBase<ScaleXY, ScaleXY> {
    
    PointKeyframes() {
        this(new ScaleXY(1f, 1f));
    }
    
    public PointKeyframes(ScaleXY startValue) {
        super(startValue);
    }
    
    public PointKeyframes(List<Keyframe<ScaleXY>> keyframes) {
        super(keyframes);
    }
    
    @Override
    public BaseKeyframeAnimation<ScaleXY, ScaleXY> getValue() {
        return new ShapeDataValueAnimation(values);
    }
    
}
