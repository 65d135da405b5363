/*
 * Dims an Activity with a translucent overlay that leaves a rounded rectangle around a target view
 * or screen region clear, then shows a guide popup above or below that area. Each public entry
 * point first calls highlightView or highlightRegion. These attach this view to the decor view if
 * it has no parent, compute highlightRect and make the view visible. Only when that succeeds is a
 * popup built, given listeners and placed with showAtLocation. dispatchDraw then paints the
 * overlay everywhere outside highlightRect, and the popup buttons or a tap on the overlay dismiss
 * the popup, detach this view and report to the callback.
 */
package com.alibaba.android.dingtalkbase.widgets.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.AppResources;
import taurus.ActivityUtils;
import taurus.ArrowConfig;
import taurus.CommonGuidePopupWindow;
import taurus.CommonGuidePopupWindowV2;
import taurus.DefaultArrowConfig;
import taurus.GuideInfo;
import taurus.ResourceUtils;
import taurus.TwoActionCallback;

/**
 * 高亮模式的根布局，会在 Activity 内容上覆盖一层半透明蒙层，并高亮目标区域
 */
public class CommonGuideView extends RelativeLayout {

    /**
     * Hole area in window coordinates, grown on each side by the arrow config's index. It is null
     * until a highlight succeeds, and dispatchDraw paints no overlay while it is null.
     */
    private RectF highlightRect;
    /**
     * Reused on every draw: it is reset and refilled from highlightRect rather than reallocated.
     */
    private Path holePath;
    private Paint overlayPaint;
    /**
     * Two values are read from it here: getArrowIndex sets how far the hole extends past the
     * target and, in guideV3, the extra gap to the popup; getArrowOffset sets the hole's corner
     * radius. A non-null ArrowConfig passed to guideV3 replaces it and stays in effect for later
     * calls.
     */
    private ArrowConfig padding = new DefaultArrowConfig();

    public CommonGuideView(Context context) {
        this(context, null);
    }

    public CommonGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes this view consume taps on the dim area and pass them to its own
        // click listener instead of the views beneath.
        this.setClickable(true);
        // Starts hidden and only becomes visible once a highlight call finds a usable target.
        this.setVisibility(View.GONE);
        initPaints();
    }

    private void initPaints() {
        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(ResourceUtils.getColor(AppResources.color.ui_common_overlay_color));

        holePath = new Path();//反向填充，使高亮区域保持透明
        holePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the overlay covers them as well as the activity content
        // underneath.
        super.dispatchDraw(canvas);
        if (highlightRect == null) {
            return;
        }
        // A negative value is clamped to 0, which gives the hole square corners.
        float radius = padding.getArrowOffset();
        if (radius < 0) {
            radius = 0;
        }
        holePath.reset();
        holePath.addRoundRect(highlightRect, radius, radius, Path.Direction.CW);
        canvas.drawPath(holePath, overlayPaint);
    }

    /**
     * Last popup built by showGuide or the guideV3 overloads. guideV2 builds a different popup
     * type and never sets this field, so the getters at the end keep returning views from any
     * earlier popup.
     */
    private CommonGuidePopupWindow guidePopup;

    /**
     * Both overloads delegate to showGuide, passing either the tap listener or the two-action
     * callback and null for the other.
     */
    public void guide(View target, GuideInfo guideInfo, GuidePosition guidePosition,
            View.OnClickListener l) {
        showGuide(target, guideInfo, guidePosition, null, l);
    }

    public void guide(View target, GuideInfo guideInfo, GuidePosition guidePosition,
            TwoActionCallback callback) {
        showGuide(target, guideInfo, guidePosition, callback, null);
    }


    /**
     * Aligns the popup to one edge of the target instead of centring it. A target starting in the
     * left half is measured from the screen's left edge, any other from the right edge, and the
     * offset is never below 8dp. Example on a 1080-px screen: a 100-px-wide target at x=700 is
     * past 540, so leftOffset = 1080 - 700 - 100 = 280 from the right edge and needFixX is true.
     */
    @Deprecated
    private void showGuide(final View target, final GuideInfo guideInfo,
            GuidePosition guidePosition, final TwoActionCallback callback, View.OnClickListener l) {
        if (!highlightView(target)) {
            return;
        }

        // The cast holds because highlightView has already returned false for a context that is
        // not an Activity.
        final Activity activity = (Activity) getContext();

        int location[] = new int[2];
        locateOnScreen(target, location);
        guidePopup = createPopup(activity, guideInfo, callback, l);
        final CommonGuidePopupWindow popup = guidePopup;
        int screenWidth = ActivityUtils.getScreenWidth(getContext());

        boolean needFixX = false;      //  向右移动（默认）/ 左移动 Arrow
        // Only UP and DOWN are handled; any other position leaves the overlay showing with no
        // popup.
        if (guidePosition == GuidePosition.UP) {
            int leftOffset = location[0];
            if (location[0] > screenWidth / 2) {
                leftOffset = screenWidth - location[0] - target.getWidth();
                needFixX = true;
            }
            // BOTTOM gravity with y set to the decor height minus the target's top puts the
            // popup's bottom edge at the target's top; for example, a decor height of 1920 and a
            // top of 800 give y = 1120.
            popup.showAtLocation(CommonGuideView.this, Gravity.BOTTOM | (needFixX ? Gravity.RIGHT : Gravity.LEFT),
                    Math.max(ActivityUtils.dp2px(getContext(), 8.0F), leftOffset),
                    activity.getWindow().getDecorView().getHeight() - location[1]);
            // Passes 3 for a right-aligned popup and 2 otherwise; the DOWN branch passes 1 and 0
            // instead.
            popup.setArrowVisibility(guidePosition, needFixX ? 3 : 2);
        } else if (guidePosition == GuidePosition.DOWN) {
            int leftOffset = location[0];
            if (location[0] > screenWidth / 2) {
                leftOffset = screenWidth - location[0] - target.getWidth();
                needFixX = true;
            }
            // With TOP gravity, y is the target's bottom, so the popup hangs directly below the
            // target.
            popup.showAtLocation(CommonGuideView.this, Gravity.TOP | (needFixX ? Gravity.RIGHT : Gravity.LEFT),
                    Math.max(ActivityUtils.dp2px(getContext(), 8.0F), leftOffset), location[1] + target.getHeight());
            popup.setArrowVisibility(guidePosition, needFixX ? 1 : 0);
        }
    }

    /**
     * Builds its own banner-style popup with an image, a description text and two buttons, centred
     * on the target. It shares the highlight logic but not createPopup's listeners.
     */
    public void guideV2(final View target, final GuideInfo guideInfo, GuidePosition guidePosition,
            final TwoActionCallback callback) {
        if (!highlightView(target)) {
            return;
        }

        final Activity activity = (Activity) getContext();

        int xy[] = new int[2];
        locateOnScreen(target, xy);
        final CommonGuidePopupWindowV2 popup = new CommonGuidePopupWindowV2(getContext());
        popup.setBannerImage(guideInfo.icon);
        popup.setDescText(guideInfo.title);
        // The cancel button reports onCancel. Both confirm button styles and the overlay tap below
        // report onConfirm.
        popup.setCancelButton(guideInfo.cancelText, new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // emphasizeConfirm only chooses which button style carries confirmText; the two handlers
        // behave the same.
        if (guideInfo.emphasizeConfirm) {
            popup.setFinishButton(guideInfo.confirmText, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });
        } else {
            popup.setNextButton(guideInfo.confirmText, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });
        }

        // Here an overlay tap counts as a confirm, whereas the popups from createPopup treat it as
        // a cancel.
        setOnClickListener(new OnClickListener() { //点击蒙层，弹窗自动销毁
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        int screenWidth = ActivityUtils.getScreenWidth(getContext());
        // Centres the popup on the target, shifts it left if it would run past the right margin,
        // then enforces the left margin. Example with 1080 px width, 8dp = 24 px, popup width 600
        // and a target at x=900 that is 100 wide: the centre is 950, so left = 650 and right =
        // 1250. Since 1250 >= 1056, left becomes 650 - 194 = 456, and max(24, 456) keeps 456.
        int leftOffset = xy[0] + target.getWidth() / 2 - popup.getWidth() / 2;
        int rightOffset = leftOffset + popup.getWidth();
        leftOffset = rightOffset >= screenWidth - ActivityUtils.dp2px(getContext(), 8.0F) ? leftOffset - (rightOffset - (screenWidth - ActivityUtils.dp2px(getContext(), 8.0F))) : leftOffset;

        leftOffset = Math.max(ActivityUtils.dp2px(getContext(), 8.0F), leftOffset);
        // The arrow position is the target's centre measured from the popup's left edge, minus
        // 17dp; in the example above that is 950 - 456 - 17dp.
        popup.setArrowPosition(guidePosition, xy[0] + target.getWidth() / 2 - leftOffset - ActivityUtils.dp2px(getContext(), 17.0F));
        // As in showGuide, UP anchors the popup's bottom at the target's top and DOWN anchors its
        // top at the target's bottom.
        if (guidePosition == GuidePosition.UP) {
            popup.showAtLocation(CommonGuideView.this, Gravity.BOTTOM | Gravity.LEFT, leftOffset,
                    activity.getWindow().getDecorView().getHeight() - xy[1]);
        } else if (guidePosition == GuidePosition.DOWN) {
            popup.showAtLocation(CommonGuideView.this, Gravity.TOP | Gravity.LEFT, leftOffset, xy[1] + target.getHeight());
        }
    }

    /**
     * Delegates with a null ArrowConfig, so whatever padding is already set stays in use.
     */
    public void guideV3(View target, GuideInfo info, GuidePosition guidePosition, TwoActionCallback callback,
            android.view.View.OnClickListener l) {
        guideV3(target, info, guidePosition, null, callback, l);
    }

    /**
     * Uses guideV2's centring and arrow placement but createPopup's listeners. It also pushes the
     * popup getArrowIndex pixels further from the target, upward for UP and downward for DOWN,
     * matching the enlarged hole.
     */
    public void guideV3(final View target, final GuideInfo guideInfo, GuidePosition guidePosition, ArrowConfig arrowConfig,
            final TwoActionCallback callback, View.OnClickListener l) {
        // Assigned before highlightView runs, so the new arrow index already sets the hole's
        // outset.
        if (arrowConfig != null) {
            padding = arrowConfig;
        }
        if (!highlightView(target)) {
            return;
        }

        final Activity activity = (Activity) getContext();

        int xy[] = new int[2];
        locateOnScreen(target, xy);
        guidePopup = createPopup(activity, guideInfo, callback, l);
        final CommonGuidePopupWindow popup = guidePopup;
        int screenWidth = ActivityUtils.getScreenWidth(getContext());
        int leftOffset = xy[0] + target.getWidth() / 2 - popup.getWidth() / 2;
        int rightOffset = leftOffset + popup.getWidth();
        leftOffset = rightOffset >= screenWidth - ActivityUtils.dp2px(getContext(), 8.0F) ? leftOffset - (rightOffset - (screenWidth - ActivityUtils.dp2px(getContext(), 8.0F))) : leftOffset;

        leftOffset = Math.max(ActivityUtils.dp2px(getContext(), 8.0F), leftOffset);
        popup.setArrowPosition(guidePosition, xy[0] + target.getWidth() / 2 - leftOffset - ActivityUtils.dp2px(getContext(), 17.0F));
        if (guidePosition == GuidePosition.UP) {
            popup.showAtLocation(CommonGuideView.this, Gravity.BOTTOM | Gravity.LEFT, leftOffset,
                    activity.getWindow().getDecorView().getHeight() - xy[1] + padding.getArrowIndex());
        } else if (guidePosition == GuidePosition.DOWN) {
            popup.showAtLocation(CommonGuideView.this, Gravity.TOP | Gravity.LEFT, leftOffset, xy[1] + target.getHeight() + padding.getArrowIndex());
        }
    }

    /**
     * Same flow as the View overload, but the target is a rectangle already in window coordinates,
     * so no view visibility or location lookup is involved.
     */
    public void guideV3(Rect targetRect, GuideInfo info, GuidePosition guidePosition,
            ArrowConfig arrowConfig, TwoActionCallback callback, View.OnClickListener l) {
        if (arrowConfig != null) {
            padding = arrowConfig;
        }
        if (!highlightRegion(targetRect)) {
            return;
        }

        final Activity activity = (Activity) getContext();

        guidePopup = createPopup(activity, info, callback, l);
        final CommonGuidePopupWindow popup = guidePopup;
        int screenWidth = ActivityUtils.getScreenWidth(getContext());
        // The target's horizontal centre comes from the rectangle's left and right edges instead
        // of a view's location and width.
        int leftOffset = targetRect.left + (targetRect.right - targetRect.left) / 2 - popup.getWidth() / 2;
        int rightOffset = leftOffset + popup.getWidth();
        leftOffset = rightOffset >= screenWidth - ActivityUtils.dp2px(getContext(), 8.0F) ? leftOffset - (rightOffset - (screenWidth - ActivityUtils.dp2px(getContext(), 8.0F))) : leftOffset;

        leftOffset = Math.max(ActivityUtils.dp2px(getContext(), 8.0F), leftOffset);
        popup.setArrowPosition(guidePosition, targetRect.left + (targetRect.right - targetRect.left) / 2 - leftOffset - ActivityUtils.dp2px(getContext(), 17.0F));
        if (guidePosition == GuidePosition.UP) {
            popup.showAtLocation(CommonGuideView.this, Gravity.BOTTOM | Gravity.LEFT, leftOffset,
                    activity.getWindow().getDecorView().getHeight() - targetRect.top + padding.getArrowIndex());
        } else if (guidePosition == GuidePosition.DOWN) {
            // For DOWN the rectangle's bottom stands in for the view's top plus its height.
            popup.showAtLocation(CommonGuideView.this, Gravity.TOP | Gravity.LEFT, leftOffset, targetRect.bottom + padding.getArrowIndex());
        }
    }

    /**
     * Returns false and shows nothing if the context is not a live Activity, if the decor view is
     * not a ViewGroup, or if the target is null or not VISIBLE.
     */
    private boolean highlightView(View target) {
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        final Activity activity = (Activity) getContext();
        if (!ActivityUtils.isActivityAlive(activity)) {
            return false;
        }
        if ((!(activity.getWindow().getDecorView() instanceof ViewGroup)) || target == null || target.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Attached only when it has no parent, so repeated guides reuse the view; every dismiss
        // handler removes it again.
        if (getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(CommonGuideView.this, new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        int position[] = new int[2];
        locateOnScreen(target, position);
        // A target with an x or y of 0 or less, such as one at the window's left or top edge, is
        // rejected. The overlay is hidden and false is returned, though this view may already have
        // been attached above.
        if (position[0] > 0 && position[1] > 0) {
            // A missing or negative arrow index is treated as 0, so the hole is never smaller than
            // the target.
            int arrowPadding = padding != null ? padding.getArrowIndex() : 0;
            if (arrowPadding < 0) {
                arrowPadding = 0;
            }
            // For example, a target at (100,200) of size 300x80 with an index of 10 gives the hole
            // (90,190)-(410,290).
            highlightRect = new RectF();
            highlightRect.left = position[0] - arrowPadding;
            highlightRect.top = position[1] - arrowPadding;
            highlightRect.right = position[0] + target.getWidth() + arrowPadding;
            highlightRect.bottom = position[1] + target.getHeight() + arrowPadding;
            CommonGuideView.this.setVisibility(View.VISIBLE);
            CommonGuideView.this.bringToFront(); //一直处于顶部，确保显示在 activity 最上方
            invalidate();
        } else {
            setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * Returns false for a null rectangle, a context that is not a live Activity, or a decor view
     * that is not a ViewGroup. Unlike highlightView, it accepts any coordinates, including 0 or
     * negative ones.
     */
    private boolean highlightRegion(Rect targetRect) {
        if (targetRect == null || !(getContext() instanceof Activity)) {
            return false;
        }
        final Activity activity = (Activity) getContext();
        if (!ActivityUtils.isActivityAlive(activity)) {
            return false;
        }
        if ((!(activity.getWindow().getDecorView() instanceof ViewGroup))) {
            return false;
        }
        if (getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(CommonGuideView.this, new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        int arrowPadding = padding != null ? padding.getArrowIndex() : 0;
        if (arrowPadding < 0) {
            arrowPadding = 0;
        }
        highlightRect = new RectF();
        highlightRect.left = targetRect.left - arrowPadding;
        highlightRect.top = targetRect.top - arrowPadding;
        highlightRect.right = targetRect.right + arrowPadding;
        highlightRect.bottom = targetRect.bottom + arrowPadding;
        CommonGuideView.this.setVisibility(View.VISIBLE);
        CommonGuideView.this.bringToFront(); //一直处于顶部，确保显示在 activity 最上方
        invalidate();
        return true;
    }

    /**
     * Wires three ways out, each of which dismisses the popup and detaches this view first. The
     * next button reports onConfirm and then calls l. The step button reports only onCancel. An
     * overlay tap reports onCancel and then calls l. Calling this replaces any click listener
     * previously set on this view.
     */
    private CommonGuidePopupWindow createPopup(final Activity activity, final GuideInfo guideInfo,
            final TwoActionCallback callback, final View.OnClickListener l) {
        final CommonGuidePopupWindow popup = new CommonGuidePopupWindow(getContext());
        popup.setTexts(guideInfo.title, guideInfo.description, guideInfo.subtitle, guideInfo.confirmText);
        popup.setNextClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                if (callback != null) {
                    callback.onConfirm();
                }
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
        popup.setStepClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        setOnClickListener(new OnClickListener() {//点击蒙层
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(CommonGuideView.this);
                if (callback != null) {
                    callback.onCancel();
                }
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
        return popup;
    }

    /**
     * Uses window coordinates, the same space as the decor view this overlay fills, so
     * highlightRect lines up with the target when it is drawn.
     */
    private void locateOnScreen(View v, int[] position) {
        v.getLocationInWindow(position);
    }

    /**
     * Returns null until showGuide or guideV3 has created a popup.
     */
    public TextView getTitleView() {
        if (guidePopup != null) {
            return guidePopup.getTitleView();
        }
        return null;
    }

    /**
     * Like getTitleView, this reads from the most recent guidePopup and returns null before one
     * exists.
     */
    public TextView getDesView() {
        if (guidePopup != null) {
            return guidePopup.getDescView();
        }
        return null;
    }
}
