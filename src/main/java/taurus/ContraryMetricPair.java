/*
 * Pairs a size with a color: the size is 17 dp unless overridden, and the color is the opaque
 * level1 contrary color.
 */
package taurus;

public class ContraryMetricPair implements MetricPair {

    private Integer sizeOverride = null;

    @Override
    public int getSize() {
        return sizeOverride != null ? sizeOverride : ResourceUtils
                .getDimensionPixelSize(UiResource.Dimens.dp17);
    }

    @Override
    public int getColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_level1_contrary_color));
    }

    /**
     * Returns this for chaining; once set, the override cannot be cleared.
     */
    public ContraryMetricPair setSizeOverride(int sizeOverride) {
        this.sizeOverride = sizeOverride;
        return this;
    }
}
