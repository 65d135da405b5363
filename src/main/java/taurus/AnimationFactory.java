/*
 * Declares one factory method that builds a ChainNode for a LottieDrawable and a BaseLayer.
 */
package taurus;

import com.airbnb.lottie.LottieDrawable;

public interface AnimationFactory {
    ChainNode createContent(LottieDrawable drawable, BaseLayer layer);
}
