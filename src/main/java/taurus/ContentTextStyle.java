/*
 * Text style with content-size text for both lines, level3 colour for content and footnote, and
 * level2 for the icon; it overrides every BaseTextStyle default.
 */
package taurus;

public class ContentTextStyle extends BaseTextStyle {

    @Override
    public int getFootnoteTextSizeRes() {
        return UiResource.Dimens.ui_common_content_text_size;
    }

    @Override
    public int getContentTextSizeRes() {
        return UiResource.Dimens.ui_common_content_text_size;
    }

    @Override
    public int getContentTextColorRes() {
        return UiResource.Colors.ui_common_level3_base_color;
    }

    @Override
    public int getIconFontColorRes() {
        return UiResource.Colors.ui_common_level2_base_color;
    }

    @Override
    public int getFootnoteTextColorRes() {
        return UiResource.Colors.ui_common_level3_base_color;
    }
}
