/*
 * Base for action rows; on bind it writes text into the view's action_content TextView.
 */
package taurus;

import android.view.View;
import android.widget.TextView;

public abstract class TextAction{
    public String text;
    public int    textColor;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    TextAction() {
    }

    public void bind(View actionView) {
        TextView textView = (TextView) actionView.findViewById(R.id.action_content);
        textView.setText(text);
        // A color of 0 leaves the TextView's own color from the layout.
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
    }
}
