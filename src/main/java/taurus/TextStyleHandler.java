package taurus;

import android.app.Activity;
import android.text.Spannable;

import com.alibaba.wukong.im.Message;

/**
 * Adds its own styling spans to a rendered message text (MessageTextRenderer runs every handler
 * that ChatMsgContentContainer holds when a text is rendered with the text-style flag).
 */
public interface TextStyleHandler {

    void applyTextStyle(Activity activity, Message message, TextStyle textStyle, Spannable span);

    /** What the text looks like before the handlers run: styleType is the view's text colour. */
    class TextStyle {
        public int styleType;
    }
}
