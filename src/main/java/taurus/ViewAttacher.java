package taurus;

import android.app.Activity;
import android.view.View;

/**
 * One method that receives an activity together with a view to attach.
 */
public interface ViewAttacher {
    void attachView(final Activity activity, final View view);
}
