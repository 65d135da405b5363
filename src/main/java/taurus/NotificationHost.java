/*
 * Base for the view layer that puts notification views on screen. show lazily inflates a container
 * and, while the container is detached, builds a NotificationContainer and a SoundPlayer for it.
 * It then either rebinds an existing view with the same tag and type, or creates, tags and adds a
 * new one after applying the item's display mode. hide and dismissCurrent remove views; once none
 * remain, teardown reports the state to the listener and drops the container, notifier and sound
 * player, so the next show builds them again.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * 界面结构
 */
public abstract class NotificationHost {

    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * Held weakly so the host does not keep a context alive; the referent can be cleared at any
     * time.
     */
    protected WeakReference<? extends Context> contextRef;

    protected NotificationQueue manager;

    protected ViewGroup container;

    protected NotificationContainer notifier;

    protected StateListener listener;

    private SoundPlayer soundPlayer;


    public NotificationHost(NotificationQueue manager, StateListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    public void show(NotificationItem item) {
        // onContextLost is the subclass hook called when the context is missing, before the
        // context is read below.
        if (contextRef == null || contextRef.get() == null) {
            onContextLost();
        }
        Context context = contextRef.get();
        // This FrameLayout is never attached; it only serves as the parent that inflation and
        // createView use to build layout params, with full width and wrapped height.
        ViewGroup root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (container == null) {
            container = inflateContainer(context, root);
        }


        // setupContainer runs each time the container has no parent, so a notifier or sound player
        // cleared by teardown or release is created again.
        if (container.getParent() == null) {
            setupContainer(context, container);
        }

        // 如果已经包含
        View view = container.findViewWithTag(ViewTagKeys.of(item.getTag(), item.getType())) ;
        // A view already tagged with this tag and type means the item is on screen. It is bound
        // again with a fresh handle, and display mode, addView and onAttach are skipped. So two
        // items with the same tag and type share one view.
        if (view != null) {
            item.bindView(context, view, NotificationHandle.create(manager, item));
        } else {
            view = item.createView(context, root);
            item.bindView(context, view, NotificationHandle.create(manager, item));
            view.setTag(ViewTagKeys.of(item.getTag(), item.getType()));
            // 根据展示模式决定是否移除已有通知
            switch (item.getDisplayMode()) {
                case 1:
                    // 直接清空顶部
                    notifier.dismissTop();
                    break;
                case 2:
                    // 同类剔除
                    notifier.removeByType(item.getType());
                    break;
                default:
                    // 暂不处理
                    break;
            }
            notifier.addView(context, item.getType(), view);
            item.onAttach(this);
        }

        // The item's priority is passed to SoundPlayer as the sound resource id; items with
        // priority -1 play nothing.
        if (item.hasPriority()) {
            SoundPlayer player = soundPlayer;
            if (player != null && player.isAvailable()) {
                soundPlayer.play(item.getPriority());
            }
        }

    }

    public void hide(NotificationItem item) {
        if (notifier != null) {
            notifier.removeItem(item.getTag(), item.getType());
        }
        removeContainerIfEmpty();

        // onDismiss3 runs after the view is removed and the container possibly torn down.
        item.onDismiss3();
    }

    public void dismissCurrent() {
        if (notifier != null) {
            notifier.dismissTop();
            removeContainerIfEmpty();
        }
    }

    protected void removeContainerIfEmpty() {
        if (notifier != null && notifier.getCount() == 0) {
            // Without a live context or an inflated container there is nothing to tear down, so
            // the empty notifier is kept.
            if (contextRef == null || contextRef.get() == null || container == null) {
                return;
            }
            teardown(contextRef.get(), container);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 下层实现
    ///////////////////////////////////////////////////////////////////////////
    public abstract boolean canShow();
    protected abstract void onContextLost();
    protected abstract void onReset();
    public abstract int getState();

    ///////////////////////////////////////////////////////////////////////////
    // 内容
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 绑定容器
     */
    private ViewGroup inflateContainer(Context context, ViewGroup root) {
        ViewGroup container = (ViewGroup) LayoutInflater.from(context)
                .inflate(NotificationResources.Layout2.layout_inapp_notification_containter, root, false);
        return container;
    }

    /**
     * 初始化Container
     * @param context
     * @param container
     */
    protected void setupContainer(Context context, ViewGroup container) {
        // 中央容器
        if (notifier == null) {
            FrameLayout containerView = container.findViewById(NotificationResources.Id.fl_notification_container);
            notifier = new NotificationContainer(containerView);
        }

        if (soundPlayer == null || !soundPlayer.isAvailable()) {
            soundPlayer = SoundPlayer.create();
        }
    }

    protected void teardown(Context context, ViewGroup container) {
        // The listener is told the state while notifier, container and sound player still exist,
        // before they are dropped below.
        listener.onStateChanged(getState());
        if (notifier != null) {
            notifier = null;
        }

        if (this.container != null) {
            this.container = null;
        }

        if (soundPlayer != null) {
            // release frees the SoundPool; setupContainer creates a new player the next time a
            // container is set up.
            soundPlayer.release();
            soundPlayer = null;
        }
    }
}
