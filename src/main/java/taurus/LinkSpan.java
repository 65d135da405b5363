package taurus;

import android.view.View;

/**
 * A clickable span drawn in the given link colour. A tap on the text is handed to onSpanClick.
 */
public abstract class LinkSpan extends ColoredClickableSpan {

    public LinkSpan(int linkColor) {
        super(linkColor);
    }

    @Override
    public void onClick(View widget) {
        onSpanClick(widget);
    }

    public abstract void onSpanClick(View view);
}
