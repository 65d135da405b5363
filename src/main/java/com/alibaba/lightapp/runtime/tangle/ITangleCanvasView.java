package com.alibaba.lightapp.runtime.tangle;

/**
 * A canvas drawn over a photo page (marks, scribbles); cleared and destroyed with the page.
 */
public interface ITangleCanvasView {

    /** Removes everything drawn on the canvas. */
    void clear();

    /** Frees the canvas; it is not used afterwards. */
    void destroy();
}
