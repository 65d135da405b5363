package taurus;

import android.graphics.drawable.Drawable;

/**
 * A drawable that renders template content.
 */
public abstract class TemplateDrawable extends Drawable {
    /**
     * Set the root node of the content.
     */
    public abstract void setContent(Node2 node);

    /**
     * Set animating state.
     */
    public abstract void setAnimating(boolean animating);
}
