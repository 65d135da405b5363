package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Null-safe visibility and text setters for views that may not be inflated.
 */
public class ViewVisibilityUtils {

    /**
     * Sets the visibility only when the view exists and differs from it.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Sets the text and shows the view, or hides it when the text is empty.
     */
    public static void setTextAndVisibility(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
        setVisibility(textView, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
