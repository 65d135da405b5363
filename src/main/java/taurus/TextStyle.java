package taurus;

/**
 * 定义style的接口，用来表示content text、footnote text 的字体颜色
 * content、footnote 的字体大小
 */
public interface TextStyle {

    /**
     * All methods return resource ids, not resolved colour ints or pixel sizes.
     */
    int getContentTextColorRes();

    int getContentTextSizeRes();

    int getFootnoteTextColorRes();

    int getFootnoteTextSizeRes();

    int getIconFontColorRes();

}
