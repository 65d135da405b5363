/*
 * Small button size: a 16 dp height and 10 dp padding, each cast to int, so any fraction is
 * dropped.
 */
package taurus;

public class SmallSizeConfig implements SizeConfig {

    @Override
    public int getHeight() {
        return (int) ResourceUtils.getDimension(UiResource.Dimens.dp16);
    }

    @Override
    public int getPadding() {
        return (int) ResourceUtils.getDimension(UiResource.Dimens.dp10);
    }
}
