/*
 * Shows a banner of permission reasons over the activity while a runtime request is pending, and
 * removes it as results arrive. onPreRequest filters the requested permissions, marks each kept
 * one as shown in the delegate's config and builds reasons through createReason. On the UI thread
 * it then adds them to a container view in the decor FrameLayout, below the status bar. The
 * container is found again by a tag built from the activity's hash code, so onPostResult and a tap
 * can remove items or the whole view. ReasonViewManager is told when the container is added and
 * when it is removed.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalk.permission.compat.reason.RequestReasonContainerView;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources13.DimenResources;

public class PermissionReasonDisplay2 extends PermissionEventListener {
    @Override
    public void onPreRequest(final Activity activity, final String[] permissions) {
        if (!FeatureSwitch3.isAvailable()) {
            return;
        }
        if (permissions == null || permissions.length == 0) {
            PermissionLogger3.logError("show permissions reason but the arg of permission is empty");
            return;
        }

        // The container is added with FrameLayout params, so the decor view must be a FrameLayout.
        if (activity == null || activity.getWindow() == null || !(activity.getWindow().getDecorView() instanceof FrameLayout)) {
            PermissionLogger3.logError("show permissions reason but activity not valid");
            return;
        }

        PermissionLogger3.logError("show permissions reason and permissions: " + PermissionUtils2.formatPermissions(permissions));

        final List<PermissionReason> reasons = new ArrayList<PermissionReason>();
        for (String permission: permissions) {
            // A skipped permission is neither marked nor given a reason. A kept one is marked even
            // when createReason later returns null for it.
            if (shouldSkipReason(activity, permission)) {
                continue;
            }
            markReasonShown(permission);
            PermissionReason permissionReason = createReason(activity, permission);
            // createReason gives null for permissions with no table entry. contains drops reasons
            // that equal one already collected.
            if (permissionReason != null && !reasons.contains(permissionReason)) {
                reasons.add(permissionReason);
            }
        }

        if (reasons.isEmpty()) {
            PermissionLogger3.logError("show permissions reason but we do not find the reason about the permissions");
            return;
        }

        PermissionManager2.logPermission("PermissonReason", "ReasonShow",
                PermissionUtils2.formatPermissions(permissions));

        // Views may only be touched on the UI thread. The alive check covers an activity that
        // finishes before the task runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!CompatUtils.isActivityAlive(activity)) {
                    return;
                }
                addReasonView(activity, reasons, permissions);
            }
        });
    }

    private void addReasonView(final Activity activity, List<PermissionReason> reasons, final String[] permissions) {
        // Checked again on the UI thread, because the window can change between posting and
        // running.
        if (activity.getWindow() == null || !(activity.getWindow().getDecorView() instanceof FrameLayout)) {
            PermissionLogger3.logError("addReasonViewInternal but activity not valid");
            return;
        }

        RequestReasonContainerView reasonContainerView;
        ViewGroup currentReasonContainerView =
                (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).findViewWithTag(this.getReasonViewTag(activity));
        // Reusing a container already tagged for this activity lets a second request add its items
        // to the same banner instead of stacking another view.
        if (currentReasonContainerView instanceof RequestReasonContainerView) {
            PermissionLogger3.logError("show permissions reason and current activity has reasonContainerView already");
            reasonContainerView = (RequestReasonContainerView) currentReasonContainerView;
        } else  {
            PermissionLogger3.logError("show permissions reason and add a new reasonContainerView");
            reasonContainerView = new RequestReasonContainerView(activity);
            reasonContainerView.setTag(getReasonViewTag(activity));

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin equal to the status bar height keeps the banner below the status bar.
            layoutParams.topMargin = getStatusBarHeight(activity);

            ((FrameLayout)activity.getWindow().getDecorView()).addView(reasonContainerView, layoutParams);
        }

        for (PermissionReason reason: reasons) {
            // Items are keyed by permission name, so removeReasonItems can take them out by the
            // same names.
            reasonContainerView.addPermissionReasonItem(reason.getPermission(), reason);
        }

        // A tap anywhere on the container removes the whole view, whatever results are still
        // pending.
        reasonContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionLogger3.logError("show permissions reason and user click to remove reasonContainerView");
                PermissionManager2.logPermission("PermissonReason", "ClickRemoveReason",
                        PermissionUtils2.formatPermissions(permissions));
                removeReasonView(activity);
            }
        });

        ReasonViewManager.getInstance().onContextAttached(activity);
    }

    @Override
    public void onPostResult(final Activity activity, final String[] permissions) {
        if (!FeatureSwitch3.isAvailable()) {
            return;
        }
        if (activity == null) {
            return;
        }
        PermissionLogger3.logError("show permissions reason afterRequestPermissions: " + PermissionUtils2.formatPermissions(permissions));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!CompatUtils.isActivityAlive(activity)) {
                    return;
                }
                removeReasonItems(activity, permissions);
            }
        });
    }

    private void removeReasonItems(Activity activity, String[] permissions) {
        if (activity.getWindow() == null || !(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            return;
        }

        ViewGroup requestReasonView =
                (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).findViewWithTag(this.getReasonViewTag(activity));

        if (!(requestReasonView instanceof RequestReasonContainerView)) {
            return;
        }

        // A null array removes no items, but the empty-container check below still runs.
        if (permissions != null) {
            for (String permission : permissions) {
                ((RequestReasonContainerView) requestReasonView).removePermissionReasonItem(permission);
            }
        }

        // Once no child views remain, the container is detached and ReasonViewManager is told.
        if (requestReasonView.getChildCount() == 0) {
            PermissionLogger3.logError("removeRequestReasonView and permissions: " + PermissionUtils2.formatPermissions(permissions));
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(requestReasonView);
            ReasonViewManager.getInstance().onContextDetached(activity);
        }
    }

    private void removeReasonView(Activity activity) {
        if (activity == null || activity.getWindow() == null || !(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup requestReasonView =
                (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).findViewWithTag(this.getReasonViewTag(activity));
        if (!(requestReasonView instanceof RequestReasonContainerView)) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(requestReasonView);
        ReasonViewManager.getInstance().onContextDetached(activity);
    }

    /**
     * Protected so a subclass can supply its own reasons; the default reads the fixed table in
     * PermissionReasonResources.
     */
    protected PermissionReason createReason(Context context, String permission) {
        return PermissionReasonResources.createReason(context, permission);
    }

    /**
     * Reads the platform's "status_bar_height" dimen. When it is missing or resolves to 0 or less,
     * the app's fallback dimen is used.
     */
    private int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (resourceId > 0)
            result = context.getResources().getDimensionPixelOffset(resourceId);
        if (result <= 0) {
            result = context.getResources().getDimensionPixelOffset(DimenResources.status_bar_fallback_height);
        }
        return result;
    }

    /**
     * One tag per activity object, so each activity finds only its own container.
     */
    private String getReasonViewTag(Activity activity) {
        return activity.hashCode() + "_permission_reason_view";
    }

    private void markReasonShown(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        PermissionDelegate delegate = ConfigManager4.getInstance().getProvider();
        if (delegate == null) {
            return;
        }
        // The value 100 is the "shown" marker that shouldSkipReason compares against; any other
        // stored value reads as not shown.
        delegate.setLongConfig("key_sp_show_permission_reason_pre_" + permission, 100L);
    }

    // 已展示过说明且权限仍未授予时不再展示
    private boolean shouldSkipReason(Activity activity, String permission) {
        PermissionDelegate delegate = ConfigManager4.getInstance().getProvider();
        if (delegate == null) {
            return false;
        }
        boolean shownBefore =
                (delegate.getLongConfig("key_sp_show_permission_reason_pre_" + permission, 0L) == 100L);

        return shownBefore && !PermissionManager2.hasPermissions((Context) activity, new String[]{permission})
                && !PermissionManager2.shouldShowRationale(activity, new String[]{permission});
    }
}
