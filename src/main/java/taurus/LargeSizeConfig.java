/*
 * Large button size: a 22 dp height and 14 dp padding, read as pixel sizes on each call.
 */
package taurus;

public class LargeSizeConfig implements SizeConfig {

    @Override
    public int getHeight() {
        return ResourceUtils.getDimensionPixelSize(UiResource.Dimens.dp22);
    }

    @Override
    public int getPadding() {
        return ResourceUtils.getDimensionPixelSize(UiResource.Dimens.dp14);
    }
}
