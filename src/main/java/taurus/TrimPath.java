package taurus;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

/**
 * A trim path model: start and end in percent and offset in degrees, trimming the paths of its
 * group together or each on its own.
 */
public class TrimPath implements AnimationFactory {
    private final String name;
    private final ShapeTrimPath.Type type;
    private final FloatKeyframeAnimation2 start;
    private final FloatKeyframeAnimation2 end;
    private final FloatKeyframeAnimation2 offset;

    public TrimPath(String name, ShapeTrimPath.Type type, FloatKeyframeAnimation2 start,
                    FloatKeyframeAnimation2 end, FloatKeyframeAnimation2 offset) {
        this.name = name;
        this.type = type;
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    public String getName() {
        return name;
    }

    public ShapeTrimPath.Type getType() {
        return type;
    }

    public FloatKeyframeAnimation2 getStart() {
        return start;
    }

    public FloatKeyframeAnimation2 getEnd() {
        return end;
    }

    public FloatKeyframeAnimation2 getOffset() {
        return offset;
    }

    @Override
    public ChainNode createContent(LottieDrawable drawable, BaseLayer layer) {
        return new TrimPathContent(layer, this);
    }
}
