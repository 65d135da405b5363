package taurus;

/**
 * These colour ints are applied after the TextStyle resources, so they take precedence.
 */
public interface TextColorOverride {
    /**
     * 可以在子类重写此方法，确定content text 的字体颜色
     * @return 颜色int
     */
    int getContentTextColor();

    /**
     * 可以在子类重写此方法，确定footnote text 的字体颜色
     * @return 颜色int
     */
    int getFootnoteTextColor();

    /**
     * 可以在子类重写此方法，确定icon font 的字体颜色
     * @return 颜色int
     */
    int getIconFontColor();

}
