/*
 * Provider that returns the one Activity given at construction, for handing to ShareDispatcher.
 */
package taurus;

import android.app.Activity;

public class SimpleActivityProvider implements ActivityContext.ActivityProvider{

    private Activity activity;

    public SimpleActivityProvider(Activity activity){
        this.activity = activity;
    }
    @Override
    public Activity getActivity() {
        return activity;
    }
}
