/*
 * Provides a DrawerLayout, usable through IDtDrawer, whose one drawer is a DtDrawerContainer that
 * holds the caller's content. The container's gravity follows the slide type and makes it the left
 * or right drawer. Its size is worked out in onMeasure from an offset or from preset container
 * sizes. On API 29 and up, every layout and draw pass excludes a 20dp strip on the drawer's screen
 * edge from system gestures. Open and close events are passed on to registered
 * DrawerStateListeners. Size setters are only stored and take effect at the next measure.
 */
package com.alibaba.android.dingtalkbase.widgets.views.drawerlayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.GaeaFeatureGates;

public class DtDrawerLayout extends DrawerLayout implements IDtDrawer {

    /**
     * Kept for display density, screen size and the Activity check used for the status bar height.
     */
    private Context context;
    /**
     * When it is positive and the measured width is positive, the container width becomes the
     * measured width minus this, ahead of containerWidth.
     */
    private int offset;
    /**
     * Portrait sizes from setContainerLayoutParams; values of zero or less mean unset, and in
     * landscape the two are swapped.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * Picks the gravity used by show, hide and isDrawerOpen, and which edge rect is excluded; any
     * value other than LEFT means the right side.
     */
    private SlideType slideType = SlideType.LEFT;
    private List<DrawerStateListener> drawerListeners;

    /**
     * Strips the full screen height at the left and right screen edges, computed once at
     * construction from the screen size of that moment.
     */
    private Rect leftEdgeRect;
    private Rect rightEdgeRect;

    private DtDrawerContainer container;
    /**
     * After updateEdgeRects this holds exactly one rect, the one for the current side.
     */
    private List<Rect> gestureExclusionRects;
    /**
     * The reflective handle is looked up on first use and then reused.
     */
    private Method gestureExclusionMethod;
    /**
     * When true and the context is an Activity, content added later gets top padding equal to the
     * status bar height.
     */
    private boolean statusBarImmerse = true;
    /**
     * Read once from the feature gate at construction; while true, setGestureExclusionRects
     * returns at once.
     */
    private boolean gestureExclusionDisabled = GaeaFeatureGates.isGestureExclusionRectsEnabled();

    public DtDrawerLayout(Context context) {
        this(context, null);
    }

    public DtDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Must run before updateEdgeRects, because it creates the edge rects and the list that
        // updateEdgeRects fills.
        initDrawer();

        // Built with the same attrs and style; it only becomes a child of this layout in
        // addContent.
        container = new DtDrawerContainer(context, attrs, defStyle);

        // Needs the container to exist, because it writes the container's gravity.
        updateEdgeRects();
    }

    /**
     * 初始化抽屉控件
     */
    private void initDrawer() {
        float density = context.getResources().getDisplayMetrics().density;
        int activityWidth = ActivityUtils.getScreenWidth(context);
        int activityHeight = ActivityUtils.getScreenHeight(context);

        // Rounds 20dp to pixels; at density 3.0, (int)(60 + 0.5) = 60, so on a 1080px wide screen
        // the right strip spans x 1020 to 1080.
        int edgeWidth = (int)(20.0f * density + 0.5f);
        leftEdgeRect = new Rect(0, 0, edgeWidth, activityHeight);
        rightEdgeRect = new Rect(activityWidth - edgeWidth, 0, activityWidth, activityHeight);
        gestureExclusionRects = new ArrayList<>();

        // 设置DrawerLayout
        setDrawerLockMode(LOCK_MODE_UNLOCKED);

        // 增加DrawerListener
        drawerListeners = new ArrayList<>();
        // Goes to the framework overload, not the IDtDrawer one; only opened and closed are
        // relayed, while slide and state changes are ignored.
        addDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                for (DrawerStateListener listener : drawerListeners) {
                    if (listener != null) {
                        listener.onOpened();
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                for (DrawerStateListener listener : drawerListeners) {
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * The container's params are set before super.onMeasure so that the framework measures the
     * drawer at this size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        LayoutParams containerParams = (LayoutParams)container.getLayoutParams();
        if (containerParams == null) {
            containerParams = new LayoutParams(specWidth, specHeight);
        }

        // A square spec also counts as landscape.
        boolean isLandscape = specWidth >= specHeight;
        // Example: spec width 1080 with offset 200 gives 880; with no offset and a container of
        // 600x900, a 1920x1080 landscape spec gives width 900.
        if (specWidth > 0 && offset > 0) {
            containerParams.width = specWidth - offset;
        } else if (containerWidth > 0) {
            containerParams.width = isLandscape ? containerHeight : containerWidth;
        }

        // That same landscape case gives height 600, and without a preset height the container
        // takes the full spec height.
        if (containerHeight > 0) {
            containerParams.height = isLandscape ? containerWidth : containerHeight;
        } else {
            containerParams.height = specHeight;
        }

        container.setLayoutParams(containerParams);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The exclusion rects are set again after every layout pass, and again in onDraw, so the
        // current side's strip stays registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setGestureExclusionRects(gestureExclusionRects);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setGestureExclusionRects(gestureExclusionRects);
        }
    }

    @Override
    public void showDrawer() {
        // Opens only when the drawer is not already open, so repeated calls have no effect.
        int gravity = slideType == SlideType.LEFT ? Gravity.START : Gravity.END;
        if (!isDrawerOpen(gravity)) {
            openDrawer(gravity);
        }
    }

    @Override
    public void hideDrawer() {
        int gravity = slideType == SlideType.LEFT ? Gravity.START : Gravity.END;
        if (isDrawerOpen(gravity)) {
            closeDrawer(gravity);
        }
    }

    @Override
    public void addContent(View contentView) {
        if (contentView != null) {
            // Replaces the view's own padding on all sides: the top gets the status bar height and
            // the other three sides get 0.
            contentView.setPadding(0, getStatusBarHeight(), 0, 0);
            // The container holds at most one content view; an earlier one is dropped.
            container.removeAllViews();
            container.addView(contentView);
            // Removing and re-adding makes the container the last child; removeView has no effect
            // when it is not yet a child.
            removeView(container);
            addView(container);
        }
    }

    @Override
    public void removeContent(View contentView) {
        if (contentView != null) {
            // Only takes the view out of the container; the empty container stays as the drawer.
            container.removeView(contentView);
        }
    }

    @Override
    public void addDrawerListener(DrawerStateListener drawerListener) {
        // Null is ignored; the same listener added twice is notified twice.
        if (drawerListener != null) {
            drawerListeners.add(drawerListener);
        }
    }

    @Override
    public void removeDrawerListener(DrawerStateListener drawerListener) {
        if (drawerListener != null) {
            drawerListeners.remove(drawerListener);
        }
    }

    @Override
    public void setSlideType(SlideType type) {
        slideType = type;
        // Applies right away, so the next show or hide and the gesture strip use the new side.
        updateEdgeRects();
    }

    private void updateEdgeRects() {
        boolean isSlideFromLeft = slideType == SlideType.LEFT;

        LayoutParams containerParams = (LayoutParams)container.getLayoutParams();
        if (containerParams == null) {
            // Before addContent the container may have no params yet, so MATCH_PARENT params are
            // made to hold the gravity.
            containerParams = new LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        containerParams.gravity = isSlideFromLeft ? Gravity.LEFT : Gravity.RIGHT;
        container.setLayoutParams(containerParams);

        // Cleared first so that only the current side's rect is excluded.
        gestureExclusionRects.clear();
        gestureExclusionRects.add(isSlideFromLeft ? leftEdgeRect : rightEdgeRect);
    }

    @Override
    public void setDrawerLayoutParams(int width, int height) {
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(width, height);
        // Replaces this layout's own params with ones of the given size, built through
        // generateLayoutParams.
        setLayoutParams(generateLayoutParams(lps));
    }

    @Override
    public void setContainerLayoutParams(int width, int height) {
        // Only stored; the values are applied at the next onMeasure.
        containerWidth = width;
        containerHeight = height;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void setEnablePull(boolean enable) {
        // Disabling pull locks the drawer closed.
        setDrawerLockMode(enable ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean isDrawerOpen() {
        return isDrawerOpen(slideType == SlideType.LEFT ? Gravity.START : Gravity.END);
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Listeners are dropped on detach, so they must be added again if the view is reattached.
        drawerListeners.clear();
    }

    private int getStatusBarHeight() {
        if (statusBarImmerse && context instanceof Activity) {
            return ActivityUtils.getStatusBarHeight((Activity)context);
        }
        // Without immersion, or when the context is not an Activity, no padding is added.
        return 0;
    }

    // View#setSystemGestureExclusionRects (API 29) is called reflectively so that edge swipes reach the drawer
    private void setGestureExclusionRects(List<Rect> rects) {
        // Callers only reach this on API 29 and up.
        if (gestureExclusionDisabled) {
            return;
        }

        try {
            if (gestureExclusionMethod == null) {
                gestureExclusionMethod =
                    View.class.getDeclaredMethod("setSystemGestureExclusionRects", List.class);
                gestureExclusionMethod.setAccessible(true);
            }
            // A reflection failure is printed and swallowed, which leaves system gestures
            // unchanged.
            gestureExclusionMethod.invoke(DtDrawerLayout.this, rects);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void setIsStatusBarImmerse(boolean immerse) {
        // Only affects content added after this call, since the padding is applied in addContent.
        statusBarImmerse = immerse;
    }
}
