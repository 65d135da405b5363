/*
 * Shows one floating view through a WindowManager and picks the route by overlay permission. With
 * SYSTEM_ALERT_WINDOW granted, the view goes into a window from the application context. Without
 * it, the view becomes an application window that lives only on an activity whose simple class
 * name is LaunchHomeActivity, and lifecycle callbacks re-add or move it as such activities resume
 * or are destroyed. show, the callbacks and hide share mAdded and mWindowManager, so at most one
 * add is active at a time, and hide unregisters the callbacks before removing the view.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

/**
 * 悬浮框辅助类
 *
 */
public class FloatingManager extends ActivityLifecycleCallbacksCompatAdapter{

    private boolean mAdded = false;
    private WindowManager mWindowManager;
    private LifecycleMonitor mLifecycleMonitor;
    private ActivityLifecycleCallbacksCompatAdapter mLifecycleCallbacks;

    /**
     * Holder idiom: the instance is built when getInstance first loads this class.
     */
    static class InstanceHolder {
        private static final FloatingManager INSTANCE = new FloatingManager();

        private InstanceHolder() {
        }
    }

    private FloatingManager() {

    }

    public static FloatingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Context getContext() {
        return AppContext2.getInstance().getApplication();
    }

    private boolean hasOverlayPermission() {
        return PermissionManager2.hasPermissions(getContext(), new String[]{"android.permission.SYSTEM_ALERT_WINDOW"});
    }

    /**
     * 显示悬浮框
     * @param view 悬浮框View
     * @param layoutParams LayoutParams
     */
    public void show(View view, WindowManager.LayoutParams layoutParams) {
        if(view == null || layoutParams == null) {
            return;
        }
        //有悬浮窗权限 前台后台弹出系统悬浮窗
        if (hasOverlayPermission()) {
            TraceUtil.recordTrace("dingtalkbase","FloatingManagerCompat", "float- has permission, show system alert");
            // The window manager comes from the application context, so the view does not depend
            // on any single activity.
            mWindowManager = createWindowManager(getContext());
            //加到窗口上
            addViewToWindow(view, layoutParams);
        } else {
            //无悬浮窗权限 仅前台弹出悬浮窗 仅在首页弹出
            TraceUtil.recordTrace("dingtalkbase","FloatingManagerCompat", "float- no permission, try in-app float");
            // Without the permission the type is forced to an application window, which is added
            // through an activity's window manager.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            //注册lifecycle回调 前台弹出悬浮窗
            if(mLifecycleMonitor == null) {
                mLifecycleMonitor = (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");
                Activity curActivity = mLifecycleMonitor.getForegroundTopActivity();
                // The view appears at once only if the home activity is already on top; otherwise
                // it waits for the resume callback below.
                if (isHomeActivity(curActivity)) {
                    TraceUtil.recordTrace("dingtalkbase","FloatingManagerCompat", "float- is home activity, show in-app float");
                    mWindowManager = createWindowManager(curActivity);
                    addViewToWindow(view, layoutParams);
                }
                if(mLifecycleCallbacks == null) {
                    // The callbacks capture the view and params of this call, so every later
                    // re-add reuses them.
                    mLifecycleCallbacks = new ActivityLifecycleCallbacksCompatAdapter() {
                        @Override
                        public void onActivityResumed(Activity activity) {
                            super.onActivityResumed(activity);
                            // addViewToWindow returns early while mAdded is set, so resuming the
                            // home activity while the view is shown does not add a second copy.
                            if (isHomeActivity(activity)) {
                                mWindowManager = createWindowManager(activity);
                                addViewToWindow(view, layoutParams);
                            }
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            super.onActivityDestroyed(activity);
                            // Removes the view only when it was added through this activity's
                            // window manager. It then re-adds it to another home activity that is
                            // now on top, for example an older instance below the one being
                            // destroyed.
                            if (mAdded && isHomeActivity(activity) && mWindowManager == createWindowManager(activity)) {
                                mAdded = false;
                                try {
                                    mWindowManager.removeViewImmediate(view);
                                } catch (Exception e) {
                                    TraceUtil.recordTrace("dingtalkbase","FloatingManagerCompat", StringUtils3.concat(new String[]{"hideFloatView error", e.getMessage()}));
                                }
                                Activity topActivity = mLifecycleMonitor == null ? null : mLifecycleMonitor.getForegroundTopActivity();
                                if (topActivity != activity && isHomeActivity(topActivity)) {
                                    mWindowManager = createWindowManager(topActivity);
                                    addViewToWindow(view, layoutParams);
                                }
                            }
                        }
                    };
                }
                mLifecycleMonitor.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
            }
        }
    }

    private void addViewToWindow(View view, WindowManager.LayoutParams layoutParams) {
        // Guards against adding the view twice. mAdded turns true only after addView returns, so a
        // failed add leaves it false and a later call can retry.
        if(mAdded) {
            return;
        }
        try {
            mWindowManager.addView(view, layoutParams);
            mAdded = true;
            TraceUtil.recordTrace("dingtalkbase","FloatingManagerCompat", "float- addViewToWindow");
        } catch (Exception e) {
            TraceUtil.recordTrace("dingtalkbase","FloatingManagerCompat", StringUtils3.concat(new String[]{"float- addViewToWindow error: ", e.getMessage()}));
        }
    }

    /**
     * 移除悬浮框
     */
    public void hide(View view) {
        //移除lifeCycle回调
        removeLifecycleCallback();
        // The callbacks are removed first, even when nothing is shown, so no later resume can add
        // the view back after hide.
        if (null == mWindowManager || !mAdded) {
            return;
        }
        try {
            // The flag is cleared before removeView, so even if the removal throws, the next show
            // can add the view again.
            mAdded = false;
            mWindowManager.removeView(view);
        } catch (Exception e) {
            TraceUtil.recordTrace("dingtalkbase","FloatingManagerCompat", StringUtils3.concat(new String[]{"hideFloatView error", e.getMessage()}));
        }
    }

    private void removeLifecycleCallback() {
        // Both fields are cleared so the next show without permission registers fresh callbacks.
        if(mLifecycleMonitor != null && mLifecycleCallbacks != null) {
            mLifecycleMonitor.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleMonitor = null;
            mLifecycleCallbacks = null;
        }
    }

    //只有在home页才弹出悬浮框
    private boolean isHomeActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        return "LaunchHomeActivity".equals(activity.getClass().getSimpleName());
    }

    private WindowManager createWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
