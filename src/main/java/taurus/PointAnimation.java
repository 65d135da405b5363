package taurus;

import android.graphics.PointF;

import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;

/**
 * A point whose x and y come from two separate float animations; it holds no keyframes of its
 * own. The same PointF is refilled and returned on every call.
 */
public class PointAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    private final PointF point = new PointF();
    private final BaseKeyframeAnimation<Float, Float> xAnimation;
    private final BaseKeyframeAnimation<Float, Float> yAnimation;

    public PointAnimation(BaseKeyframeAnimation<Float, Float> xAnimation,
                          BaseKeyframeAnimation<Float, Float> yAnimation) {
        super(Collections.<Keyframe<PointF>>emptyList());
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;
    }

    /**
     * Moves both dimensions, then tells this animation's listeners.
     */
    @Override
    public void setProgress(float progress) {
        xAnimation.setProgress(progress);
        yAnimation.setProgress(progress);
        notifyListeners();
    }

    @Override
    public PointF getValue() {
        return getValueInternal(null, 0);
    }

    @Override
    PointF getValueInternal(Keyframe<PointF> keyframe, float keyframeProgress) {
        point.set(xAnimation.getValue(), yAnimation.getValue());
        return point;
    }
}
