/*
 * Holds point keyframes and builds a new PointFValueAnimation over them on each getValue() call,
 * so callers never share one animation instance.
 */
package taurus;

import com.airbnb.lottie.value.Keyframe;
import android.graphics.PointF;

import java.util.List;

public class AnimatablePointValue extends ValueListBase<PointF, PointF> {

	public AnimatablePointValue(List<Keyframe<PointF>> keyframes) {
		super(keyframes);
	}

	@Override
	public BaseKeyframeAnimation<PointF, PointF> getValue() {
		return new PointFValueAnimation(this.values);
	}
}
