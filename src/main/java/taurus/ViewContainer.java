package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creates a view in a given container and receives show, hide and destroy calls; its listener type
 * declares no methods.
 */
public interface ViewContainer {
    View createView(final Activity activity, final ViewGroup pendantContainer);
    void onShow();
    void onHide();
    void onDestroy();
    void setListener(final ViewListener listener);

    public interface ViewListener {
    }
}
