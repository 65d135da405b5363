package taurus;

import java.util.List;

/**
 * The layer model of the animation copy: a layer's ids, image reference, shape items, transform
 * and solid fill, held in the copy's own model types (the served library's layer model keeps its
 * getters package-private and holds the library's types, which the copy's layers can't draw).
 */
public class Layer {
    private final String layerName;
    private final long layerId;
    private final long parentId;
    private final String refId;
    private final List<AnimationFactory> shapes;
    private final AnimatableTransform transform;
    private final int solidWidth;
    private final int solidHeight;
    private final int solidColor;

    public Layer(String layerName, long layerId, long parentId, String refId, List<AnimationFactory> shapes,
                 AnimatableTransform transform, int solidWidth, int solidHeight, int solidColor) {
        this.layerName = layerName;
        this.layerId = layerId;
        this.parentId = parentId;
        this.refId = refId;
        this.shapes = shapes;
        this.transform = transform;
        this.solidWidth = solidWidth;
        this.solidHeight = solidHeight;
        this.solidColor = solidColor;
    }

    public String getName() {
        return layerName;
    }

    public long getId() {
        return layerId;
    }

    public long getParentId() {
        return parentId;
    }

    /** The id of the image asset that an image layer draws. */
    public String getRefId() {
        return refId;
    }

    public List<AnimationFactory> getShapes() {
        return shapes;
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
}
