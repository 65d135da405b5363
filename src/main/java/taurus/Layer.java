package taurus;

import com.airbnb.lottie.model.content.Mask;

import java.util.List;

/**
 * The layer model of the animation copy: a layer's kind, ids, image or precomposition reference,
 * shape items, transform, masks and matte, solid fill and timing, held in the copy's own model
 * types (the served library's layer model keeps its getters package-private and holds the
 * library's types, which the copy's layers can't draw).
 */
public class Layer {
    private final AnimationComposition composition;
    private final String layerName;
    private final long layerId;
    private final com.airbnb.lottie.model.layer.Layer.LayerType layerType;
    private final long parentId;
    private final String refId;
    private final List<AnimationFactory> shapes;
    private final List<Mask> masks;
    private final AnimatableTransform transform;
    private final int solidWidth;
    private final int solidHeight;
    private final int solidColor;
    private final float timeStretch;
    private final float startFrame;
    private final int preCompWidth;
    private final int preCompHeight;
    private final FloatKeyframeAnimation2 timeRemapping;
    private final VideoTrackLoader text;
    private final DualRequestPair textProperties;
    private final com.airbnb.lottie.model.layer.Layer.MatteType matteType;

    public Layer(AnimationComposition composition, String layerName, long layerId,
                 com.airbnb.lottie.model.layer.Layer.LayerType layerType, long parentId, String refId,
                 List<AnimationFactory> shapes, List<Mask> masks, AnimatableTransform transform,
                 int solidWidth, int solidHeight, int solidColor, float timeStretch, float startFrame,
                 int preCompWidth, int preCompHeight, VideoTrackLoader text,
                 DualRequestPair textProperties, FloatKeyframeAnimation2 timeRemapping,
                 com.airbnb.lottie.model.layer.Layer.MatteType matteType) {
        this.composition = composition;
        this.layerName = layerName;
        this.layerId = layerId;
        this.layerType = layerType;
        this.parentId = parentId;
        this.refId = refId;
        this.shapes = shapes;
        this.masks = masks;
        this.transform = transform;
        this.solidWidth = solidWidth;
        this.solidHeight = solidHeight;
        this.solidColor = solidColor;
        this.timeStretch = timeStretch;
        this.startFrame = startFrame;
        this.preCompWidth = preCompWidth;
        this.preCompHeight = preCompHeight;
        this.text = text;
        this.textProperties = textProperties;
        this.timeRemapping = timeRemapping;
        this.matteType = matteType;
    }

    public AnimationComposition getComposition() {
        return composition;
    }

    public String getName() {
        return layerName;
    }

    public long getId() {
        return layerId;
    }

    public com.airbnb.lottie.model.layer.Layer.LayerType getLayerType() {
        return layerType;
    }

    public long getParentId() {
        return parentId;
    }

    /** The id of the image asset or precomposition that the layer draws. */
    public String getRefId() {
        return refId;
    }

    public List<AnimationFactory> getShapes() {
        return shapes;
    }

    public List<Mask> getMasks() {
        return masks;
    }

    public AnimatableTransform getTransform() {
        return transform;
    }

    public int getSolidWidth() {
        return solidWidth;
    }

    public int getSolidHeight() {
        return solidHeight;
    }

    public int getSolidColor() {
        return solidColor;
    }

    public float getTimeStretch() {
        return timeStretch;
    }

    /** Where the layer starts, as a fraction of the composition's frames. */
    public float getStartProgress() {
        return startFrame / composition.getDurationFrames();
    }

    public int getPreCompWidth() {
        return preCompWidth;
    }

    public int getPreCompHeight() {
        return preCompHeight;
    }

    /** The text documents that a text layer shows, keyframed. */
    public VideoTrackLoader getText() {
        return text;
    }

    /** A text layer's animated fill and stroke colours, stroke width and tracking. */
    public DualRequestPair getTextProperties() {
        return textProperties;
    }

    public FloatKeyframeAnimation2 getTimeRemapping() {
        return timeRemapping;
    }

    public com.airbnb.lottie.model.layer.Layer.MatteType getMatteType() {
        return matteType;
    }
}
