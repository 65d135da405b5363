/*
 * Small tab metrics: the S tab height, the footnote text size and dp11 side padding, all read from
 * dimension resources, with text that is not bold.
 */
package taurus;

public class SmallTabStyle implements TabStyle {
    @Override
    public int getTabHeight() {
        return ResourceUtils.getDimen(UiResource.dimen.ui_common_tab_height_S);
    }

    @Override
    public int getTextSize() {
        return ResourceUtils.getDimen(UiResource.dimen.ui_common_footnote_text_size);
    }

    @Override
    public int getHorizontalPadding() {
        return ResourceUtils.getDimen(UiResource.dimen.dp11);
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
