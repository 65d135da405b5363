/*
 * Turns a pen size level into a stroke width. It looks up dp widths in a static table, where
 * levels 1 to 4 give 3, 4, 6 and 8 dp and any other level gives 4 dp, and passes the result to
 * dipToPx. The chosen level is stored in preferences.
 */
package taurus;

import android.util.SparseIntArray;

import com.alibaba.doraemon.Doraemon;

/**
 * 笔画粗细
 */
public class PenWidthConfig {
    private static SparseIntArray penWidths = new SparseIntArray();

    //默认笔身宽度
    private static void initDefaultWidths() {
        if (penWidths == null || penWidths.size() == 0) {
            penWidths.put(1, 3);
            penWidths.put(2, 4);
            penWidths.put(3, 6);
            penWidths.put(4, 8);
        }
    }

    public static int getPenWidth(int penSize) {
        return DensityUtil.dipToPx(Doraemon.getContext(), (float) lookupWidthDp(penSize));
    }

    private static int lookupWidthDp(int penSize) {
        if (penWidths == null || penWidths.size() == 0) {
            initDefaultWidths();
        }

        // Example: level 3 finds 6 dp, while level 7 is not in the table and falls back to 4 dp.
        return penWidths.get(penSize, 4);
    }

    public static void setPenWidth(int penSize) {
        PreferenceUtil.putInt("doc_pen_width", penSize);
    }

    public static int loadPenWidth() {
        // With nothing stored this returns level 2, which maps to 4 dp.
        return PreferenceUtil.getInt("doc_pen_width", 2);
    }
}
