/*
 * Turns a touch point in a TextView's layout coordinates into a character offset for a dragged
 * selection handle, returning -1 when there is no view or layout. Near a soft line break it picks
 * a side by comparing x with the midpoint between a character's x and the line's right edge. It
 * moves to an adjacent line only once y is half a line height past the current line.
 */
package taurus;

import android.text.Layout;
import android.widget.TextView;

/**
 * 文本偏移量计算工具类
 *
 * 根据触摸坐标计算文本位置，处理换行处的边界情况
 */
class OffsetResolver {

    /**
     * 根据触摸坐标计算文本偏移量
     *
     * @param textView TextView实例
     * @param x 触摸X坐标
     * @param y 触摸Y坐标
     * @param currentOffset 当前偏移量（用于处理边界情况）
     * @return 计算的偏移量，失败返回-1
     */
    public static int getOffsetForTouch(TextView textView, int x, int y, int currentOffset) {
        if (textView == null) {
            return -1;
        }

        Layout layout = textView.getLayout();
        if (layout == null) {
            return -1;
        }
        int line = layout.getLineForVertical(y);
        if (isLineStartOffset(layout, currentOffset)) {
            // Example: the previous character at x 200 and a line right edge of 300 give a
            // threshold of 250, so x 260 steps back to the end of the line above.
            int primaryHorizontal = (int) layout.getPrimaryHorizontal(currentOffset - 1);
            int lineRight = (int) layout.getLineRight(line);
            int threshold = lineRight - ((lineRight - primaryHorizontal) / 2);
            if (x > threshold) {
                currentOffset--;
            }
        }
        int currentLine = layout.getLineForOffset(currentOffset);
        int lineTop = layout.getLineTop(currentLine);
        int lineBottom = layout.getLineBottom(currentLine);
        int lineHeight = (lineBottom - lineTop) / 2;
        // Example: line top 100 and bottom 140 give a half height of 20; a touch on the next line
        // at y 150 keeps the current line, while y 160 switches. Lines farther away are taken at
        // once.
        if ((line != currentLine + 1 || (y - lineBottom) >= lineHeight)
                && (line != currentLine - 1 || (lineTop - y) >= lineHeight)) {
            currentLine = line;
        }
        int offset = layout.getOffsetForHorizontal(currentLine, x);
        // The same midpoint rule returns offset+1 when offset+1 starts a new line and x lies right
        // of the midpoint; near the end of the text the offset is returned as is.
        return (offset >= textView.getText().length() - 1
                || !isLineStartOffset(layout, offset + 1)
                || x <= (((int) layout.getLineRight(currentLine))
                         - ((((int) layout.getLineRight(currentLine))
                             - ((int) layout.getPrimaryHorizontal(offset))) / 2)))
                ? offset
                : offset + 1;
    }

    /**
     * 偏移量是否位于新一行的开头
     */
    private static boolean isLineStartOffset(Layout layout, int offset) {
        if (offset <= 0) {
            return false;
        }

        int currentLine = layout.getLineForOffset(offset);
        int previousLine = layout.getLineForOffset(offset - 1);
        return currentLine == previousLine + 1;
    }
}
