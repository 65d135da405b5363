package taurus;

import java.util.List;

public class PointKeyframes extends ValueListBase<MutableHolder, MutableHolder> {
    
    PointKeyframes() {
        // The package-private default starts from a holder of 1f, 1f.
        this(new MutableHolder(1f, 1f));
    }
    
    public PointKeyframes(MutableHolder startValue) {
        super(startValue);
    }
    
    public PointKeyframes(List<Keyframe2<MutableHolder>> keyframes) {
        super(keyframes);
    }
    
    @Override
    public BaseKeyframeAnimation<MutableHolder, MutableHolder> createAnimation() {
        return new ShapeDataValueAnimation(values);
    }
    
}
