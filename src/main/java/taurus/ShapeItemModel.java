/*
 * Immutable model holding a name, start and end FloatKeyframeAnimation2 values, and an
 * AnimatableTransform. As an AnimationFactory, it builds RepeaterContent for a given
 * LottieDrawable and layer.
 */
package taurus;

import com.airbnb.lottie.LottieDrawable;

public class ShapeItemModel implements AnimationFactory {
	private final String name;

	private final FloatKeyframeAnimation2 startValue;
	private final FloatKeyframeAnimation2 endValue;

	private final AnimatableTransform mode;

	public ShapeItemModel(String name, FloatKeyframeAnimation2 startValue, FloatKeyframeAnimation2 endValue,
                          AnimatableTransform mode) {
		this.name = name;
		this.startValue = startValue;
		this.endValue   = endValue;
		this.mode       = mode;
	}

	public String getName() {
		return name;
	}

	public FloatKeyframeAnimation2 getStartValue() {
		return startValue;
	}

	public FloatKeyframeAnimation2 getEndValue() {
		return endValue;
	}

	public AnimatableTransform getMode() {
		return mode;
	}

	@Override
	public ChainNode createContent(LottieDrawable drawable, BaseLayer layer) {
		// Each call creates a new RepeaterContent tied to this model.
		return new RepeaterContent(drawable, layer, this);
	}
}
