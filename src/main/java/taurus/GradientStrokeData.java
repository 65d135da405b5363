/*
 * Holds an immutable description of an animated gradient stroke: colour keyframes, opacity, start
 * and end points, width, cap, join, miter limit and dash pattern. Every value is set once in the
 * constructor, and each getter returns it unchanged. As an AnimationFactory, createContent turns
 * the description into drawable content by passing this object to GradientFillContent2 together
 * with the drawable and the layer.
 */
package taurus;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.ShapeStroke;

import java.util.List;

public class GradientStrokeData implements AnimationFactory {
    private final String name;
    private final GradientType gradientType;
    private final RecordPipeline gradientColor;
    private final IntegerSource opacity;
    private final PointKeyframeAnimation startPoint;
    private final PointKeyframeAnimation endPoint;
    private final FloatKeyframeAnimation2 width;
    private final ShapeStroke.LineCapType lineCapType;
    private final ShapeStroke.LineJoinType lineJoinType;
    private final float miterLimit;
    /**
     * Each entry is one keyframed float of the dash pattern; the list reference is stored and
     * returned as given.
     */
    private final List<FloatKeyframeAnimation2> lineDashPattern;
    private final FloatKeyframeAnimation2 dashOffset;

    public GradientStrokeData(String name, GradientType gradientType, RecordPipeline gradientColor, IntegerSource opacity,
                       PointKeyframeAnimation startPoint, PointKeyframeAnimation endPoint, FloatKeyframeAnimation2 width,
                       ShapeStroke.LineCapType lineCapType, ShapeStroke.LineJoinType lineJoinType, float miterLimit,
                       List<FloatKeyframeAnimation2> lineDashPattern, FloatKeyframeAnimation2 dashOffset) {
        this.name = name;
        this.gradientType = gradientType;
        this.gradientColor = gradientColor;
        this.opacity = opacity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.width = width;
        this.lineCapType = lineCapType;
        this.lineJoinType = lineJoinType;
        this.miterLimit = miterLimit;
        this.lineDashPattern = lineDashPattern;
        this.dashOffset = dashOffset;
    }

    /**
     * Each call builds a new GradientFillContent2 that receives this same object, so one instance
     * can back several content objects.
     */
    @Override
    public ChainNode createContent(LottieDrawable drawable, BaseLayer layer) {
        return new GradientFillContent2(drawable, layer, this);
    }

    public String getName() {
        return name;
    }

    public GradientType getGradientType() {
        return gradientType;
    }

    public RecordPipeline getGradientColor() {
        return gradientColor;
    }

    public IntegerSource getOpacity() {
        return opacity;
    }

    public PointKeyframeAnimation getStartPoint() {
        return startPoint;
    }

    public PointKeyframeAnimation getEndPoint() {
        return endPoint;
    }

    public FloatKeyframeAnimation2 getWidth() {
        return width;
    }

    public ShapeStroke.LineCapType getLineCapType() {
        return lineCapType;
    }

    public ShapeStroke.LineJoinType getLineJoinType() {
        return lineJoinType;
    }

    public List<FloatKeyframeAnimation2> getLineDashPattern() {
        return lineDashPattern;
    }

    public FloatKeyframeAnimation2 getDashOffset() {
        return dashOffset;
    }

    public float getMiterLimit() {
        return miterLimit;
    }
}
