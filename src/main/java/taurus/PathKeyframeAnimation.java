/*
 * Holds a list of ShapeData keyframes, and each getValue call builds a new ShapePathAnimation over
 * them that yields Path values.
 */
package taurus;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.content.ShapeData;
import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimation extends ValueListBase<ShapeData, Path> {
    public PathKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<ShapeData, Path> getValue() {
        return new ShapePathAnimation(this.values);
    }
}
