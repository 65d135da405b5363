package taurus;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Span that forwards clicks to a View.OnClickListener.
 */
public class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {

    private final View.OnClickListener clickListener;

    /**
     * clickListener must be non-null, because onClick calls it directly.
     */
    public ClickableLinkSpan(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        this.clickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);    //override clickspan 's own color, use the default
        ds.setUnderlineText(false);   //override clickspan 's own line
    }
}
