/*
 * Orange rounded button style. The normal fill is orange1 and the pressed fill is orange3.
 * Disabled reuses orange1 unchanged, and each value is passed through ColorUtils3.opaque.
 */
package taurus;

/***
 * 圆润按钮，所有的字体的颜色为ui_common_level1_contrary_color。
 *
 */
 public class OrangeButtonStyle extends AbstractButtonStyle {

    @Override
    public int getPressColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_orange3_color));
    }

    @Override
    public int getNormalColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_orange1_color));
    }

    @Override
    public int getDisabledColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_orange1_color));
    }

}
