package taurus;

import android.content.res.Resources;
import android.view.View;

/**
 * Records a tap on a view as a control click named by the view's id entry name (or its class
 * name when it has no id).
 */
public class ViewClickTracker {

    public static void track(View view) {
        if (view == null) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // an id made in code: the class name stays
            }
        }
        UserTracker.getTracker().ctrlClicked(name);
    }
}
