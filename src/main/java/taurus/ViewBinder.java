package taurus;

import android.app.Activity;
import android.view.View;

/**
 * Binds a MenuContext2 and, separately, an activity with its view.
 */
public interface ViewBinder {
    void bindMenuData(final MenuContext2 data);
    void bindView(final Activity activity, final View view);
}
