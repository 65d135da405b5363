// Stand-in for the guideview library's builder (com.binioter.guideview, not served): collects the
// spotlight settings the project's guide code sets and builds the overlay (taurus.jni) from them.
package com.binioter.guideview;

import android.view.View;

import taurus.jni;

public class GuideBuilder {

    private View targetView;
    private int alpha = 150;
    private int corner;
    private int padding;
    private boolean overlayTarget;
    private boolean outsideTouchable;

    /** The view to spotlight. */
    public GuideBuilder a(View target) {
        this.targetView = target;
        return this;
    }

    /** Dim level of the overlay, 0..255. */
    public GuideBuilder a(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Corner radius of the highlight, in px. */
    public GuideBuilder b(int corner) {
        this.corner = corner;
        return this;
    }

    /** Padding of the highlight around the target, in px. */
    public GuideBuilder c(int padding) {
        this.padding = padding;
        return this;
    }

    /** Whether the overlay also covers (dims) the target itself. */
    public GuideBuilder b(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /** Whether touches pass through the overlay to the views below. */
    public GuideBuilder a(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** Builds the overlay; it shows once jni.a(Activity) is called. */
    public jni a() {
        return new jni(targetView, alpha, corner, padding, overlayTarget, outsideTouchable);
    }
}
