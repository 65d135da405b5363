/*
 * Fixed option values for editor formatting choices: text alignments, list types, heading styles,
 * vertical and horizontal alignments, font sizes and border types.
 */
package taurus;

public class EditorOptions {
    /**
     * 对齐类型
     */
    public static final String[] alignments = {
            "left",
            "center",
            "right",
            "justify",
    };

    public static final String[] listTypes = {
            "ulist-0",
            "olist-0",
    };

    public static final String[] headingStyles = {
            "heading-1",
            "heading-2",
            "heading-3",
            "heading-4",
            "paragraph"
    };

    public static final String[] verticalAlignments = {
            "top",
            "center",
            "bottom",
    };

    public static final String[] horizontalAlignments = {
            "left",
            "center",
            "right",
    };

    /**
     * Held as boxed Integers in an Object array, in this unsorted order. Code that matches these
     * values with equals must pass Integer objects, not strings.
     */
    public static final Object[] fontSizes = {7, 4, 11, 9, 3, 1, 12, 13, 10, 8, 2, 5, 6};

    public static final String[] borderTypes = {
            "none",
            "top",
            "bottom",
            "left",
            "right",
            "outline",
            "inside",
            "all",
    };
}
