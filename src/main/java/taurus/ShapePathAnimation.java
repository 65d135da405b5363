/*
 * Blends shape keyframes into an animated Path: getValueInternal is given a keyframe and its
 * progress, and it interpolates the start and end shapes into one reused ShapeData and turns that
 * into one reused Path.
 */
package taurus;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Shape keyframes blended into a path. The same Path is refilled and returned on every call.
 */
public class ShapePathAnimation extends BaseKeyframeAnimation<ShapeData, Path> {
    /**
     * Scratch objects reused on every call, so a caller that keeps the returned Path must copy it
     * before the next call.
     */
    private final ShapeData tempShapeData = new ShapeData();
    private final Path tempPath = new Path();

    public ShapePathAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    Path getValueInternal(Keyframe<ShapeData> keyframe, float keyframeProgress) {
        ShapeData startShapeData = keyframe.startValue;
        ShapeData endShapeData = keyframe.endValue;

        // With no end shape the start shape is blended with itself, so the path stays at the start
        // shape for any progress.
        tempShapeData.interpolateBetween(startShapeData,
                endShapeData == null ? startShapeData : endShapeData, keyframeProgress);
        MiscUtils.getPathFromData(tempShapeData, tempPath);
        return tempPath;
    }
}
