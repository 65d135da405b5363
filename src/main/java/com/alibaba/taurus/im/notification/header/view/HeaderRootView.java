/*
 * A FrameLayout that tracks whether it is attached to a window and forwards attach and detach
 * events to registered AttachListener objects. On each event it updates its flag first, then calls
 * the listeners registered at that moment, in the order they were added.
 */
package com.alibaba.taurus.im.notification.header.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录挂载状态并通知监听器的根布局
 */
public class HeaderRootView extends FrameLayout {
    private boolean attached;
    /**
     * Duplicates are kept, so a listener added twice is called twice per event and must be removed
     * twice.
     */
    private List<AttachListener> listeners = new ArrayList<AttachListener>();

    public interface AttachListener {

        public void onAttached();

        public void onDetached();
    }

    public HeaderRootView(Context context) {
        super(context);
    }

    public HeaderRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        // The flag is set before listeners run, so isAttached() already returns true inside
        // onAttached(). A callback may add or remove listeners (MsgHeaderManager removes its own).
        for (AttachListener listener : new ArrayList<AttachListener>(listeners)) {
            listener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        // Iterates over a copy, as on attach, so a listener may unregister itself inside
        // onDetached() without a ConcurrentModificationException.
        for (AttachListener listener : new ArrayList<AttachListener>(listeners)) {
            listener.onDetached();
        }
    }

    public void addListener(AttachListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AttachListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts false and changes only when this view's own attach or detach callbacks run.
     */
    public boolean isAttached() {
        return this.attached;
    }
}
