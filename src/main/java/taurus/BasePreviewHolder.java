/*
 * Inflates the layout a subclass names and then lets the subclass find its child views, all inside
 * the constructor. getRootView returns that inflated view.
 */
package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePreviewHolder {
    protected Activity activity;
    protected View rootView;

    protected static final int THUMB_WIDTH = ActivityUtils.dp2px(null, 140.0F);
    protected static final int THUMB_HEIGHT = ActivityUtils.dp2px(null, 140.0F);

    public BasePreviewHolder(Activity activity) {
        this.activity = activity;
        // Both hooks run before any subclass field initializers. A subclass field with an
        // initializer would therefore overwrite whatever initViews had set.
        rootView = LayoutInflater.from(activity).inflate(getLayoutResId(), null);
        initViews();
    }

    protected abstract void initViews();
    protected abstract int getLayoutResId();

    public View getRootView() {
        return rootView;
    }
}
