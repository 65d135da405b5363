package taurus;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.taurus.uikit.widget.floatingview.FloatView;

import java.lang.ref.WeakReference;

/**
 * Puts a draggable FloatView over one activity's content, in its bottom-right corner. Set up as a
 * builder: the drag margins in dp, the start position in pixels from the right and bottom edges,
 * a tag and the short text the view shows; build() then builds and adds the view. Listeners may
 * be set before or after.
 */
public class FloatingViewManager {

    private final WeakReference<Activity> activityRef;
    private int marginTopDp;
    private int marginBottomDp;
    private int marginLeftDp;
    private int marginRightDp;
    private float right;
    private float bottom;
    private String tag;
    private String content;
    private FloatMoveListener moveListener;
    private FloatClickListener clickListener;
    private FloatView floatView;

    public FloatingViewManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public FloatingViewManager setMarginTop(int topDp) {
        marginTopDp = topDp;
        return this;
    }

    public FloatingViewManager setMarginBottom(int bottomDp) {
        marginBottomDp = bottomDp;
        return this;
    }

    public FloatingViewManager setMarginLeft(int leftDp) {
        marginLeftDp = leftDp;
        return this;
    }

    public FloatingViewManager setMarginRight(int rightDp) {
        marginRightDp = rightDp;
        return this;
    }

    /** Start distance in pixels from the right edge. */
    public FloatingViewManager setRight(float right) {
        this.right = right;
        return this;
    }

    /** Start distance in pixels from the bottom edge. */
    public FloatingViewManager setBottom(float bottom) {
        this.bottom = bottom;
        return this;
    }

    public FloatingViewManager setTag(String tag) {
        this.tag = tag;
        if (floatView != null) {
            floatView.setTag(tag);
        }
        return this;
    }

    public FloatingViewManager setContent(String content) {
        this.content = content;
        if (floatView != null) {
            floatView.setFloatingContent(content);
        }
        return this;
    }

    public FloatingViewManager setFloatMoveListener(FloatMoveListener listener) {
        this.moveListener = listener;
        if (floatView != null) {
            floatView.setFloatMoveListener(listener);
        }
        return this;
    }

    public FloatingViewManager setFloatClickListener(FloatClickListener listener) {
        this.clickListener = listener;
        if (floatView != null) {
            floatView.setFloatClickListener(listener);
        }
        return this;
    }

    /**
     * Builds the view and adds it to the activity's content; a view built before is replaced.
     */
    public void build() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof FrameLayout)) {
            return;
        }
        removeView();
        FloatView view = new FloatView(activity);
        view.setMargins(DensityUtil.dp2px(activity, marginTopDp), DensityUtil.dp2px(activity, marginBottomDp),
                DensityUtil.dp2px(activity, marginLeftDp), DensityUtil.dp2px(activity, marginRightDp));
        view.setTag(tag);
        view.setFloatingContent(this.content);
        view.setFloatMoveListener(moveListener);
        view.setFloatClickListener(clickListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.rightMargin = (int) right;
        params.bottomMargin = (int) bottom;
        view.setLayoutParams(params);
        ((FrameLayout) content).addView(view);
        floatView = view;
    }

    /** The text the view shows, as last set. */
    public String getContent() {
        return content;
    }

    /** Whether the view has been built and added. */
    public boolean isAdded() {
        return floatView != null;
    }

    public void show() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    private void removeView() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
