package taurus;

import com.airbnb.lottie.LottieDrawable;

/**
 * Builds a ChainNode for the given Lottie drawable and layer.
 */
public interface AnimationFactory {
    ChainNode create(LottieDrawable drawable, BaseLayer layer);
}
