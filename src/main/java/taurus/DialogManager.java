/*
 * Keeps a priority queue of DialogConfig entries and shows at most one at a time on the last
 * activity handed in, which is held weakly and skipped once it is finishing. Both public show
 * methods post to the main-thread handler, so the queue, the current entry and the activity
 * reference change from posted work or from the dismiss callback. showNext takes the head, runs
 * its optional check and displays it; the dismiss listener or a declined check then calls finish,
 * which frees the slot and moves on to the next entry.
 */
package taurus;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.PriorityQueue;

/**
 * Queues dialogs and shows them one at a time, highest priority first, on the main thread.
 * Queued dialogs wait until an activity is handed in through show(activity, tag).
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Compares b before a, so the highest priority is polled first: with priorities 1 and 5
     * queued, the 5 shows first, and equal priorities have no set order.
     */
    private final PriorityQueue<DialogConfig> pending = new PriorityQueue<>(8,
            (a, b) -> Integer.compare(b.priority, a.priority));
    private WeakReference<FragmentActivity> activityRef;
    private String tag;
    private DialogConfig current;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /** Queues the dialog; it shows once an activity is set and no other dialog is showing. */
    public void show(final DialogConfig config) {
        if (config == null) {
            return;
        }
        handler.post(() -> {
            pending.add(config);
            showNext();
        });
    }

    /** Sets the activity that queued dialogs show on, and starts showing them. */
    public void show(final FragmentActivity activity, final String tag) {
        handler.post(() -> {
            activityRef = new WeakReference<>(activity);
            DialogManager.this.tag = tag;
            showNext();
        });
    }

    private FragmentActivity getActivity() {
        FragmentActivity activity = activityRef == null ? null : activityRef.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    private void showNext() {
        if (current != null || pending.isEmpty() || getActivity() == null) {
            return;
        }
        final DialogConfig config = pending.poll();
        // Set before the check runs, so a second showNext during an asynchronous check returns at
        // once instead of showing another dialog.
        current = config;
        if (config.checkListener == null) {
            display(config);
            return;
        }
        config.checkListener.onResult(new SignCallback<Boolean>() {
            // Guards against a check that answers twice, or both succeeds and fails: only the
            // first answer displays or finishes the entry.
            private boolean answered;

            @Override
            public void onSuccess(final Boolean show) {
                answer(Boolean.TRUE.equals(show));
            }

            @Override
            public void onError(ApiError error) {
                answer(false);
            }

            private void answer(final boolean show) {
                handler.post(() -> {
                    if (answered) {
                        return;
                    }
                    answered = true;
                    if (show) {
                        display(config);
                    } else {
                        finish(config);
                    }
                });
            }
        });
    }

    private void display(final DialogConfig config) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // No activity to show on: keep it queued for the next one.
            current = null;
            pending.add(config);
            return;
        }
        DialogInterface.OnDismissListener dismissListener = dialog -> {
            if (config.transitionListener != null) {
                config.transitionListener.onExit();
            }
            finish(config);
        };
        // An entry built without a fragment or a dialog has nothing to show, so it is finished at
        // once and the queue moves on.
        if (config.popDialog == null) {
            finish(config);
            return;
        }
        config.popDialog.setOnDismissListener(dismissListener);
        config.popDialog.show(activity, tag);
        if (config.transitionListener != null) {
            config.transitionListener.onEnter();
        }
    }

    private void finish(DialogConfig config) {
        // Only the entry being shown clears the slot, so a late finish from another entry cannot
        // let two dialogs show at once.
        if (current == config) {
            current = null;
        }
        showNext();
    }
}
