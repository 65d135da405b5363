/*
 * Base for the rounded button styles: subclasses add the fill colors, while the corner radius and
 * text color come from here.
 */
package taurus;

/***
 * 圆润按钮，所有的字体的颜色为ui_common_level1_contrary_color。
 *
 */
 abstract class AbstractButtonStyle implements ButtonStyle2 {

    /**
     * Static, so the radius is read once when the class loads rather than on each call.
     */
    private static final int cornerRadius = ResourceUtils.getDimensionPixelSize(UiResource.Dimens.dp3);

    @Override
    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public int getTextColorValue() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_level1_contrary_color));
    }

}
