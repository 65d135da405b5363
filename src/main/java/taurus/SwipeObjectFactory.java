package taurus;

import android.view.View;

import com.alibaba.laiwang.photokit.swipe.SwipeObject;

/**
 * Records the on-screen bounds of the view a preview is opened from (see SwipeObject).
 */
public class SwipeObjectFactory {

    /** A view that is null or not laid out gives empty bounds. */
    public static SwipeObject create(long id, View view) {
        SwipeObject object = new SwipeObject();
        object.id = id;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            object.left = location[0];
            object.top = location[1];
            object.width = view.getWidth();
            object.height = view.getHeight();
        }
        return object;
    }
}
