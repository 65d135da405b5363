/*
 * Keeps the notification container on the top activity's window. canShow refuses when there is no
 * live top activity, and drops the container when the remembered page is no longer on top, so that
 * setupContainer can add a new one to the new page's decor view, pinned to the top edge. Both
 * teardown and onReset detach the container from whatever parent holds it.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import java.lang.ref.WeakReference;

/**
 * Shows the notification container at the top of the current page's window. When another page
 * comes to the front, the container of the old page is dropped and rebuilt on the new one.
 */
public class ActivityNotificationHost extends NotificationHost {

    public static final int STATE_IDLE = 0;

    public static final int STATE_SHOWING = 1;

    public ActivityNotificationHost(NotificationQueue manager, StateListener listener) {
        super(manager, listener);
    }

    @Override
    public boolean canShow() {
        Activity top = topActivity();
        if (top == null || top.isFinishing()) {
            return false;
        }
        // A null contextRef means nothing is attached yet; only a remembered page that differs
        // from the current top page triggers a reset.
        if (contextRef != null && contextRef.get() != top) {
            onReset();
        }
        return true;
    }

    @Override
    protected void onContextLost() {
        contextRef = new WeakReference<>(topActivity());
    }

    @Override
    protected void onReset() {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        container = null;
        notifier = null;
        contextRef = null;
    }

    @Override
    public int getState() {
        // Showing only while a notifier exists and its count is above zero; after onReset the
        // notifier is null, so the state is idle.
        return notifier != null && notifier.getCount() > 0 ? STATE_SHOWING : STATE_IDLE;
    }

    @Override
    protected void setupContainer(Context context, ViewGroup container) {
        super.setupContainer(context, container);
        // The container is added only once, and only for an activity context; a container that
        // already has a parent is left where it is.
        if (container.getParent() == null && context instanceof Activity) {
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decor.addView(container, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    @Override
    protected void teardown(Context context, ViewGroup container) {
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        super.teardown(context, container);
    }

    private static Activity topActivity() {
        WeakReference<Activity> ref = AppStateTracker.getInstance().getTopActivity();
        return ref == null ? null : ref.get();
    }
}
