package taurus;

import com.airbnb.lottie.LottieComposition;

/**
 * The composition that the animation copy parses against: the served library's composition
 * (frame range, layers, fonts and characters), under the name that the copy's parsers use.
 */
public class AnimationComposition extends LottieComposition {
}
