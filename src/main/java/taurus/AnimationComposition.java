package taurus;

import android.support.v4.util.SparseArrayCompat;

import com.airbnb.lottie.LottieComposition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The composition that the animation copy parses against: the served library's composition
 * (frame range, layers, fonts and characters), under the name that the copy's parsers use.
 */
public class AnimationComposition extends LottieComposition {
    /** The copy's layer models of each precomposition, by the id that precomp layers refer to. */
    final Map<String, List<Layer>> precompLayers = new HashMap<>();

    public List<Layer> getPrecompLayers(String refId) {
        return precompLayers.get(refId);
    }
    /** The copy's glyphs of the fonts that the animation draws as shapes, by CharacterKey.create. */
    final SparseArrayCompat<CharacterKey> glyphs = new SparseArrayCompat<>();

    public SparseArrayCompat<CharacterKey> getGlyphs() {
        return glyphs;
    }
}
