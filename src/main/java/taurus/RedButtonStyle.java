/*
 * Red rounded button style. The normal fill is red1 and the pressed fill is red3. Disabled reuses
 * red1 unchanged, and each value is passed through ColorUtils3.opaque.
 */
package taurus;

/***
 * 圆润按钮，所有的字体的颜色为ui_common_level1_contrary_color。
 *
 */
public class RedButtonStyle extends AbstractButtonStyle {

    @Override
    public int getPressColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_red3_color));
    }

    @Override
    public int getNormalColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_red1_color));
    }

    @Override
    public int getDisabledColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_red1_color));
    }

}
