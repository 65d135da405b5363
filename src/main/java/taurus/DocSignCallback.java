/*
 * Listener for page changes, page actions and save requests from a sign toolbar.
 */
package taurus;

import android.app.Activity;

public interface DocSignCallback {
    void onPageChanged(int pageNo);

    void onPageAction(int pages, Activity activity);

    void onSave();
}
