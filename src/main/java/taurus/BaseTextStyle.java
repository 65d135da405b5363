package taurus;

/**
 * Supplies only the footnote defaults; subclasses must provide the content and icon values.
 */
public abstract class BaseTextStyle implements TextStyle {

    /**
     * 默认footnote text 的字体颜色 level2 base
     * @return 颜色的资源id
     */
    @Override
    public int getFootnoteTextColorRes() {
        return UiResource.Colors.ui_common_level2_base_color;
    }

    /**
     * 默认footnote text 的字体大小 content
     * @return 尺寸资源id
     */
    @Override
    public int getFootnoteTextSizeRes() {
        return UiResource.Dimens.ui_common_content_text_size;
    }
}
