package android.view;

import android.content.Context;
import android.util.AttributeSet;

import taurus.ForceGoneView;

/*
 * Adds a "force gone" state: while it is set the view stays GONE, and visibility
 * requested in the meantime is remembered and applied once it is cleared.
 */
public class View$$Replace extends View implements ForceGoneView {
    private boolean mForceGone;

    private int mVisibility;

    public View$$Replace(Context context) {
        super(context);
        // Captures the visibility the super constructor set, such as one from XML attributes, so
        // clearing force gone restores it.
        mVisibility = getVisibility();
    }

    public View$$Replace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVisibility = getVisibility();
    }

    public View$$Replace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVisibility = getVisibility();
    }

    public View$$Replace(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mVisibility = getVisibility();
    }

    @Override
    public void setForceGone(boolean forceGone) {
        mForceGone = forceGone;
        if (mForceGone) {
            super.setVisibility(View.GONE);
        } else {
            // Reapplies the last requested visibility: setVisibility(VISIBLE) while forced gone,
            // then setForceGone(false), shows the view.
            super.setVisibility(mVisibility);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Recorded even while forced gone, so the request takes effect once the flag clears.
        mVisibility = visibility;
        if (!mForceGone) {
            super.setVisibility(visibility);
        }
    }
}
