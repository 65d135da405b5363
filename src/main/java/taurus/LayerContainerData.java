package taurus;

import java.util.List;

/**
 * A named group of shape items (paths, fills, strokes, a transform, ...) that a LayerGroup draws
 * as one; a shape layer keeps its items under the group "__container".
 */
public class LayerContainerData {
    private final String name;
    private final List<AnimationFactory> items;

    public LayerContainerData(String name, List<AnimationFactory> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<AnimationFactory> getItems() {
        return items;
    }
}
