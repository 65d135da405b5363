/*
 * Gray rounded button style. The normal fill is level2 base, the pressed fill is the alpha_8
 * content color and disabled is the alpha_56 content color, each passed through
 * ColorUtils3.opaque.
 */
package taurus;

 public class GrayButtonStyle extends AbstractButtonStyle {

    @Override
    public int getPressColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_content_fg_color_alpha_8));
    }

    @Override
    public int getNormalColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_level2_base_color));
    }

    @Override
    public int getDisabledColor() {
        return ColorUtils3.opaque(ResourceUtils.getColor(UiResource.Colors.ui_common_content_fg_color_alpha_56));
    }

}
