package taurus;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.wukong.im.Message;

/**
 * Drawables shared by chat bubbles.
 */
public class DefaultDrawables {

    /** Light grey shown behind a quoted picture until (or instead of) the picture itself. */
    public static final Drawable placeholder = new ColorDrawable(0xFFE8E9EB);

    /** Dark grey shown in place of a picture while the dark theme is on. */
    public static final Drawable placeholderDark = new ColorDrawable(0xFF3A3A3C);

    /** The placeholder a message's pictures are shown with until they load, by the current theme. */
    public static Drawable resolveDrawables(Message message) {
        return ThemeHelper.isDarkMode() ? placeholderDark : placeholder;
    }
}
