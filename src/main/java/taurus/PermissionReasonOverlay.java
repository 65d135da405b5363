/*
 * Shows permission explanations in a full-width container laid over an activity's decor view, just
 * below the status bar, and removes them again. showReasons builds the reasons without duplicates,
 * then finds or creates one container per activity, tagged from the activity's hash code, and
 * fills it. When the container is new, it also registers the activity with
 * PermissionReasonRegistry. hideReasons removes single items and takes the container away once it
 * is empty, while a tap on the container removes it outright; both removal paths detach the
 * activity from the registry.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.taurus.utils.permission.reason.RequestReasonContainerView;

import java.util.ArrayList;
import java.util.List;

public class PermissionReasonOverlay extends PermissionReasonDisplay {

    @Override
    public void showReasons(final Activity activity, String[] permissions) {
        if (!PermissionReasonSwitch.isEnabled()) {
            return;
        }
        // Null or empty permission arrays end the call with nothing shown, as does a decor view
        // that is not a FrameLayout, which the FrameLayout.LayoutParams below require.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (activity == null || activity.getWindow() == null || !(activity.getWindow().getDecorView() instanceof FrameLayout)) {
            return;
        }

        // Permissions without a table entry give null and are skipped; contains uses
        // PermissionReason.equals, so a reason with the same texts as one already listed is
        // dropped.
        List<PermissionReason> reasonList = new ArrayList<>();
        for (String permission : permissions) {
            PermissionReason reason = createReason(activity, permission);
            if (reason != null && !reasonList.contains(reason)) {
                reasonList.add(reason);
            }
        }

        // If no permission had a known reason, no container is created and the registry is left
        // untouched.
        if (reasonList.isEmpty()) {
            return;
        }

        // findViewWithTag searches the whole decor tree for this activity's tag, so a container
        // left by an earlier call is reused and new items are added to it.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView())
            .findViewWithTag(getContainerTag(activity));
        RequestReasonContainerView reasonContainerView;
        if (container instanceof RequestReasonContainerView) {
            reasonContainerView = (RequestReasonContainerView) container;
        } else {
            reasonContainerView = new RequestReasonContainerView(activity);
            reasonContainerView.setTag(getContainerTag(activity));

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin places the container below the status bar instead of under it.
            layoutParams.topMargin = getStatusBarHeight(activity);
            ((FrameLayout) activity.getWindow().getDecorView()).addView(reasonContainerView, layoutParams);
        }

        for (PermissionReason reason : reasonList) {
            reasonContainerView.addPermissionReasonItem(reason.getPermission(), reason);
        }

        // The listener is replaced on every call, which changes nothing, since each one removes
        // the same activity's container.
        reasonContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeContainer(activity);
            }
        });

        // Runs only when a new container was added, so the registry holds the key once per
        // container.
        if (!(container instanceof RequestReasonContainerView)) {
            PermissionReasonRegistry.getInstance().attach(activity);
        }
    }

    @Override
    public void hideReasons(Activity activity, String[] permissions) {
        if (!PermissionReasonSwitch.isEnabled()) {
            return;
        }
        removeReasons(activity, permissions);
    }

    /**
     * Unlike showReasons, this accepts any ViewGroup decor view; a null permissions array removes
     * no items but still removes a container that is already empty.
     */
    private void removeReasons(Activity activity, String[] permissions) {
        if (activity == null || activity.getWindow() == null
            || !(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView())
            .findViewWithTag(getContainerTag(activity));
        if (container instanceof RequestReasonContainerView) {
            if (permissions != null) {
                for (String permission : permissions) {
                    ((RequestReasonContainerView) container).removePermissionReasonItem(permission);
                }
            }
            // 内部已无需要显示的Reason项，则移除容器View
            if (container.getChildCount() == 0) {
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(container);
                // Detach happens only together with removing the container, matching the single
                // attach made when it was added.
                PermissionReasonRegistry.getInstance().detach(activity);
            }
        }
    }

    /**
     * Tap handler: removes the container with every item still in it and detaches the activity in
     * one step.
     */
    private void removeContainer(Activity activity) {
        if (activity == null || activity.getWindow() == null
            || !(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView())
            .findViewWithTag(getContainerTag(activity));
        if (container instanceof RequestReasonContainerView) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(container);
            PermissionReasonRegistry.getInstance().detach(activity);
        }
    }

    /**
     * Overridable hook for producing a reason; by default it reads PermissionReasonFactory's
     * table.
     */
    protected PermissionReason createReason(Context context, String permission) {
        return PermissionReasonFactory.createReason(context, permission);
    }

    private int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when no such resource exists.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelOffset(resId);
        }
        // A missing or non-positive height falls back to this module's own dimension resource.
        if (statusBarHeight <= 0) {
            statusBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.status_bar_fallback_height);
        }
        return statusBarHeight;
    }

    private String getContainerTag(Activity activity) {
        // Built from the activity's hash code, the same value PermissionReasonRegistry uses as its
        // key; findViewWithTag compares tags with equals, so an equal string built on a later call
        // still matches.
        return activity.hashCode() + "_permission_reason_view";
    }
}
