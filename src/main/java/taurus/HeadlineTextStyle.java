/*
 * Text style with headline2-size level1 content, description-size level3 footnote and a level2
 * icon; it implements TextStyle directly instead of taking BaseTextStyle defaults.
 */
package taurus;

public class HeadlineTextStyle implements TextStyle {
    @Override
    public int getContentTextColorRes() {
        return UiResource.Colors.ui_common_level1_base_color;
    }

    @Override
    public int getContentTextSizeRes() {
        return UiResource.Dimens.ui_common_headline2_text_size;
    }

    @Override
    public int getFootnoteTextColorRes() {
        return UiResource.Colors.ui_common_level3_base_color;
    }

    @Override
    public int getFootnoteTextSizeRes() {
        return UiResource.Dimens.ui_common_description_text_size;
    }

    @Override
    public int getIconFontColorRes() {
        return UiResource.Colors.ui_common_level2_base_color;
    }
}
