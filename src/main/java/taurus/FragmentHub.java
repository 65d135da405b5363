/*
 * One shared hub that is itself a FragmentListener. Calling onFragmentEvent on INSTANCE sends the
 * activity, support-library fragment, event string and timestamp to its registered listeners
 * through the inherited dispatch. Because it is a listener too, it can be chained behind another
 * fragment event source.
 */
package taurus;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class FragmentHub extends ListenerHub<FragmentListener> implements FragmentListener {
    public static final FragmentHub INSTANCE = new FragmentHub();

    @Override
    public void onFragmentEvent(final Activity activity, final Fragment fragment, final String event, final long timestamp) {
        dispatch(new ListenerCallback<FragmentListener>() {
            @Override
            public void callListener(FragmentListener notifier) {
                notifier.onFragmentEvent(activity, fragment, event, timestamp);
            }
        });
    }
}
