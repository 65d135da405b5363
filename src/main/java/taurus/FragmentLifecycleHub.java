/*
 * Fans support-library Fragment lifecycle events out to FragmentLifecycleListener implementations.
 * Each hub method wraps the fragment and a caller-supplied timestamp in a ListenerCallback and
 * passes it to the inherited dispatch. The callback's callListener then calls the same-named
 * listener method. The hub holds no state and does not check order, so a caller that reports
 * onStart before onCreate has them reach listeners in that order. Only
 * android.support.v4.app.Fragment is accepted; framework android.app.Fragment instances cannot be
 * passed.
 */
package taurus;

import android.support.v4.app.Fragment;

public class FragmentLifecycleHub extends ListenerHub<FragmentLifecycleHub.FragmentLifecycleListener> {
    /**
     * The parameters are final because the anonymous callback captures them. The timestamp comes
     * from the caller and is passed on unchanged, so differences between events measure the
     * caller's own clock.
     */
    public void onAttach(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onAttach(fragment, timestamp);
            }
        });
    }

    public void onCreate(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onCreate(fragment, timestamp);
            }
        });
    }

    public void onActivityCreated(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onActivityCreated(fragment, timestamp);
            }
        });
    }

    public void onStart(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onStart(fragment, timestamp);
            }
        });
    }

    public void onResume(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onResume(fragment, timestamp);
            }
        });
    }

    public void onPause(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onPause(fragment, timestamp);
            }
        });
    }

    public void onStop(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onStop(fragment, timestamp);
            }
        });
    }

    /**
     * View teardown and fragment teardown are separate events. A listener can release view-bound
     * data at onDestroyView and keep fragment-level data until onDestroy.
     */
    public void onDestroyView(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onDestroyView(fragment, timestamp);
            }
        });
    }

    public void onDestroy(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onDestroy(fragment, timestamp);
            }
        });
    }

    public void onDetach(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onDetach(fragment, timestamp);
            }
        });
    }

    /**
     * Only the fragment and time are passed on, not the hidden flag. To tell hiding from showing,
     * listeners must read the fragment's own state.
     */
    public void onHiddenChanged(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onHiddenChanged(fragment, timestamp);
            }
        });
    }

    /**
     * Listed after onHiddenChanged here, but it fires only when a caller invokes it; the hub gives
     * it no fixed place in the sequence.
     */
    public void onViewCreated(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onViewCreated(fragment, timestamp);
            }
        });
    }

    /**
     * No Bundle is passed on, so listeners see the save but cannot write into the saved state.
     */
    public void onSaveInstanceState(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onSaveInstanceState(fragment, timestamp);
            }
        });
    }

    public void onResumeHidden(final Fragment fragment, final long timestamp) {
        dispatch(new ListenerCallback<FragmentLifecycleListener>() {
            @Override
            public void callListener(FragmentLifecycleListener notifier) {
                notifier.onResumeHidden(fragment, timestamp);
            }
        });
    }

    /**
     * Implementers must provide all fourteen methods; the order matches the hub's methods.
     */
    public interface FragmentLifecycleListener {
        void onAttach(Fragment fragment, long timestamp);

        void onCreate(Fragment fragment, long timestamp);

        void onActivityCreated(Fragment fragment, long timestamp);

        void onStart(Fragment fragment, long timestamp);

        void onResume(Fragment fragment, long timestamp);

        void onPause(Fragment fragment, long timestamp);

        void onStop(Fragment fragment, long timestamp);

        void onDestroyView(Fragment fragment, long timestamp);

        void onDestroy(Fragment fragment, long timestamp);

        void onDetach(Fragment fragment, long timestamp);

        void onHiddenChanged(Fragment fragment, long timestamp);

        void onViewCreated(Fragment fragment, long timestamp);

        void onSaveInstanceState(Fragment fragment, long timestamp);

        void onResumeHidden(Fragment fragment, long timestamp);
    }
}
