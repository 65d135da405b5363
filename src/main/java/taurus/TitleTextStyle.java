/*
 * Text style with title-size level1 content, caption-size footnote and a level2 icon; the footnote
 * colour comes from the BaseTextStyle default.
 */
package taurus;

public class TitleTextStyle extends BaseTextStyle {

    @Override
    public int getFootnoteTextSizeRes() {
        return UiResource.Dimens.ui_common_caption_text_size;
    }

    @Override
    public int getContentTextSizeRes() {
        return UiResource.Dimens.ui_common_title_text_size;
    }

    @Override
    public int getContentTextColorRes() {
        return UiResource.Colors.ui_common_level1_base_color;
    }

    @Override
    public int getIconFontColorRes() {
        return UiResource.Colors.ui_common_level2_base_color;
    }
}
