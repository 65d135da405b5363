package taurus;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 通知视图容器: holds the notification views in one FrameLayout. The last view added is on top.
 * Each view carries a ViewTagKeys tag with its item's tag and type.
 */
public class NotificationContainer {

    private final FrameLayout containerView;

    public NotificationContainer(FrameLayout containerView) {
        this.containerView = containerView;
    }

    public void addView(Context context, String type, View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        containerView.addView(view, params);
    }

    /**
     * Removes the view on top, the one added last.
     */
    public void dismissTop() {
        int count = containerView.getChildCount();
        if (count > 0) {
            containerView.removeViewAt(count - 1);
        }
    }

    public void removeByType(String type) {
        for (int i = containerView.getChildCount() - 1; i >= 0; i--) {
            Object key = containerView.getChildAt(i).getTag();
            if (key instanceof ViewTagKeys && android.text.TextUtils.equals(((ViewTagKeys) key).getType(), type)) {
                containerView.removeViewAt(i);
            }
        }
    }

    public void removeItem(String tag, String type) {
        View view = containerView.findViewWithTag(ViewTagKeys.of(tag, type));
        if (view != null) {
            containerView.removeView(view);
        }
    }

    public int getCount() {
        return containerView.getChildCount();
    }
}
