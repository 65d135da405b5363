package taurus;

import android.view.View;

/**
 * onInit receives the view first; onLoadFinish follows once loading ends.
 */
public interface ViewLoadListener {
    /**
     * Called when view init.
     */
    public void onInit(View view);

    /**
     * Called when view load finished.
     */
    public void onLoadFinish();
}
