/*
 * Pairs a size with a color: the size is always the 18 dp dimension cast to int, and the color
 * defaults to the opaque primary1 color.
 */
package taurus;

public class OverridableMetricPair implements MetricPair {

    // nullable
    private Integer sizeOverride;

    @Override
    public int getSize() {
        return (int) ResourceUtils.getDimension(UiResource.Dimens.dp18);
    }

    @Override
    public int getColor() {
        return sizeOverride != null ? sizeOverride
                : ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_theme_primary1_color));
    }

    /**
     * The value set here replaces the color returned by getColor; the size is unaffected.
     */
    public OverridableMetricPair setSizeOverride(int value) {
        this.sizeOverride = value;
        return this;
    }
}
