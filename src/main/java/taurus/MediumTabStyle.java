/*
 * Medium tab metrics: the M tab height, the description text size and dp13 side padding, all read
 * from dimension resources, with text that is not bold.
 */
package taurus;

public class MediumTabStyle implements TabStyle {
    @Override
    public int getTabHeight() {
        return ResourceUtils.getDimen(UiResource.dimen.ui_common_tab_height_M);
    }

    @Override
    public int getTextSize() {
        return ResourceUtils.getDimen(UiResource.dimen.ui_common_description_text_size);
    }

    @Override
    public int getHorizontalPadding() {
        return ResourceUtils.getDimen(UiResource.dimen.dp13);
    }

    @Override
    public boolean isBold() {
        return false;
    }

    /** The icon of a tab is drawn as large as its text. */
    @Override
    public int getIconSize() {
        return getTextSize();
    }
}
