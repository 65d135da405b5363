/*
 * Large tab metrics: the L tab height, the h1 text size and dp20 side padding, all read from
 * dimension resources, with bold text.
 */
package taurus;

public class LargeTabStyle implements TabStyle {
    @Override
    public int getTabHeight() {
        return ResourceUtils.getDimen(UiResource.dimen.ui_common_tab_height_L);
    }

    @Override
    public int getTextSize() {
        return ResourceUtils.getDimen(UiResource.dimen.ui_common_h1_text_size);
    }

    @Override
    public int getHorizontalPadding() {
        return ResourceUtils.getDimen(UiResource.dimen.dp20);
    }

    @Override
    public boolean isBold() {
        return true;
    }

    /** The icon of a tab is drawn as large as its text. */
    @Override
    public int getIconSize() {
        return getTextSize();
    }
}
