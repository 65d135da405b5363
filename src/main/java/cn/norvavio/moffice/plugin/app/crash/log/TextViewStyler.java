package cn.norvavio.moffice.plugin.app.crash.log;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Gives the crash dialog's texts one look: dark text at 16sp, whatever theme the host activity
 * runs in.
 */
public final class TextViewStyler {

    private TextViewStyler() {
    }

    public static void applyStyle(TextView view) {
        if (view == null) {
            return;
        }
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
}
