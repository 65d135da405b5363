/*
 * Fans Android activity lifecycle events out to ActivityListener implementations. A caller that
 * observes an activity calls one of the hub's methods with the activity and a timestamp it
 * measured. The hub wraps that call in a ListenerCallback and hands it to the inherited dispatch,
 * and the callback's callListener forwards the same arguments to the matching listener method. The
 * hub keeps no state of its own and checks no event order, so callbacks reach listeners in
 * whatever order callers report them. Each hub method pairs one-to-one with a same-named listener
 * method, so a new event needs both plus an implementation in every listener class.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

public class ActivityLifecycleHub extends ListenerHub<ActivityLifecycleHub.ActivityListener> {
    /**
     * The parameters are final because the anonymous callback captures them. The timestamp is the
     * caller's value, passed on unchanged rather than taken here, so all listeners see the time
     * the caller recorded for this event.
     */
    public void onCreate(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onCreate(activity, timestamp);
            }
        });
    }

    /**
     * The WithState variants also pass on the Bundle by reference, not as a copy. A listener that
     * writes to it changes the caller's Bundle.
     */
    public void onCreateWithState(final Activity activity, final Bundle state, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onCreateWithState(activity, state, timestamp);
            }
        });
    }

    public void onStart(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onStart(activity, timestamp);
            }
        });
    }

    public void onStartWithState(final Activity activity, final Bundle state, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onStartWithState(activity, state, timestamp);
            }
        });
    }

    /**
     * Resume and post-resume are separate events, so a listener can measure the gap between the
     * two timestamps. For example, 1000 at onResume and 1016 at onPostResume gives 16.
     */
    public void onResume(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onResume(activity, timestamp);
            }
        });
    }

    public void onResumeWithState(final Activity activity, final Bundle state, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onResumeWithState(activity, state, timestamp);
            }
        });
    }

    public void onPause(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onPause(activity, timestamp);
            }
        });
    }

    public void onStop(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onStop(activity, timestamp);
            }
        });
    }

    public void onDestroy(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onDestroy(activity, timestamp);
            }
        });
    }

    public void onRestart(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onRestart(activity, timestamp);
            }
        });
    }

    public void onPostCreate(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onPostCreate(activity, timestamp);
            }
        });
    }

    public void onPostResume(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onPostResume(activity, timestamp);
            }
        });
    }

    /**
     * Only the activity and time are passed on; the new Intent itself is not part of this event.
     */
    public void onNewIntent(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onNewIntent(activity, timestamp);
            }
        });
    }

    /**
     * No focus flag is passed on, so listeners learn that focus changed but not whether the window
     * gained or lost it.
     */
    public void onWindowFocusChanged(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onWindowFocusChanged(activity, timestamp);
            }
        });
    }

    /**
     * The new Configuration is not passed on; listeners get only the activity and the time of the
     * change.
     */
    public void onConfigurationChanged(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onConfigurationChanged(activity, timestamp);
            }
        });
    }

    /**
     * Unlike the WithState variants, no Bundle reaches listeners here. They see that state was
     * saved but cannot add to it.
     */
    public void onSaveInstanceState(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onSaveInstanceState(activity, timestamp);
            }
        });
    }

    /**
     * Request code, result code and result data are all dropped; listeners receive only which
     * activity got a result and when.
     */
    public void onActivityResult(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onActivityResult(activity, timestamp);
            }
        });
    }

    public void onBackPressed(final Activity activity, final long timestamp) {
        dispatch(new ListenerCallback<ActivityListener>() {
            @Override
            public void callListener(ActivityListener notifier) {
                notifier.onBackPressed(activity, timestamp);
            }
        });
    }

    /**
     * Implementers must supply all eighteen methods, even for events they ignore. Declaration
     * order here differs from the hub's method order, which has no effect on which method each hub
     * call reaches.
     */
    public interface ActivityListener {

        void onCreate(Activity activity, long timestamp);

        void onCreateWithState(Activity activity, Bundle state, long timestamp);

        void onStart(Activity activity, long timestamp);

        void onStartWithState(Activity activity, Bundle state, long timestamp);

        void onResume(Activity activity, long timestamp);

        void onResumeWithState(Activity activity, Bundle state, long timestamp);

        void onPause(Activity activity, long timestamp);

        void onStop(Activity activity, long timestamp);

        void onDestroy(Activity activity, long timestamp);

        void onRestart(Activity activity, long timestamp);

        void onSaveInstanceState(Activity activity, long timestamp);

        void onPostCreate(Activity activity, long timestamp);

        void onPostResume(Activity activity, long timestamp);

        void onNewIntent(Activity activity, long timestamp);

        void onWindowFocusChanged(Activity activity, long timestamp);

        void onConfigurationChanged(Activity activity, long timestamp);

        void onActivityResult(Activity activity, long timestamp);

        void onBackPressed(Activity activity, long timestamp);

    }
}
