/*
 * Builds a full-size overlay that slides a content view in and out with a Scroller. A black mask
 * behind the content darkens in proportion to how much of the content is showing. Callers
 * configure it through chained setters for content view, direction, position and size, then call
 * build. Build clears other children, adds the mask once, re-adds the content view at the
 * configured size, and asks the subclass's countAnimationParam for the scroll start and delta.
 * showDrawerView and hideDrawerView start opposite scrolls, and computeScroll lays out the content
 * and updates the mask on each frame until the scroll ends.
 */
package com.alibaba.android.dingtalkbase.widgets.views.drawer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import taurus.ActivityUtils;
import taurus.MarkerInterface;

public abstract class BaseDtDrawerContainerBuilder extends RelativeLayout implements MarkerInterface {
    public static final int HORIZONTAL_DIRECTION_FROM_LEFT = 1;
    public static final int HORIZONTAL_DIRECTION_FROM_RIGHT = -1;

    public static final int VERTICAL_DIRECTION_TO_TOP = 1;
    public static final int VERTICAL_DIRECTION_TO_BOTTOM = -1;

    /**
     * 抽屉弹出移动Animation过程中的上下左右坐标方向权重
     */
    protected int mDirectionWeight = -1;

    /**
     * 弹出方向，默认 HORIZONTAL_DIRECTION_FROM_LEFT 与 VERTICAL_DIRECTION_TO_BOTTOM
     */
    protected int mHorizontalDirection = HORIZONTAL_DIRECTION_FROM_LEFT;
    protected int mVerticalDirection = VERTICAL_DIRECTION_TO_BOTTOM;

    /**
     * Static, so one 500 ms duration is shared by every instance for both opening and closing.
     */
    private static int scrollDuration = 500;

    /**
     * 待显隐的内容视图
     */
    private View drawerContentView;
    private View maskView;
    private Context context;
    private Scroller scroller;

    /**
     * Captured in setDrawerContentView; when it is non-null, build and computeScroll use its size
     * instead of the screen size.
     */
    private ViewGroup parentView;

    /**
     * drawer容器坐标点和宽高
     */
    protected int mStartX;
    /**
     * Written only by the subclass's countAnimationParam. Opening starts at the start point and
     * moves by the delta; hiding starts at the content margins and moves by the negated delta.
     */
    protected int mStartY;
    protected int mDeltaX;
    protected int mDeltaY;

    /**
     * drawer 弹出内容View数据
     */
    protected int mDrawerContentMarginLeft;
    protected int mDrawerContentMarginTop;

    protected int mScreenWidth;
    protected int mScreenHeight;

    protected int mDrawerContentWidth;
    protected int mDrawerContentHeight;

    public BaseDtDrawerContainerBuilder(Context context) {
        this(context, null);
    }

    public BaseDtDrawerContainerBuilder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDtDrawerContainerBuilder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        scroller = new Scroller(this.context);

        initScreenSize();
    }

    public MarkerInterface setDrawerContentView(View view) {
        // Passing the same view again returns early, so the parent is not re-read.
        if (view == null || view == drawerContentView) {
            return this;
        }
        drawerContentView = view;

        // The parent is read at this call; if the container is not attached yet, parentView is
        // null and screen sizes are used.
        parentView = (ViewGroup) getParent();
        return this;
    }

    public MarkerInterface setDrawerHorizontalDirection(int direction) {
        if (HORIZONTAL_DIRECTION_FROM_LEFT == direction || HORIZONTAL_DIRECTION_FROM_RIGHT == direction) {
            mHorizontalDirection = direction;
        } else {
            return this;
        }
        // Whichever direction setter runs last decides the weight: from-left or to-bottom gives
        // -1, the other value gives 1. Invalid values change nothing.
        mDirectionWeight = (HORIZONTAL_DIRECTION_FROM_LEFT == direction) ? -1 : 1;

        return this;
    }

    public MarkerInterface setDrawerVerticalDirection(int direction) {
        if ((VERTICAL_DIRECTION_TO_TOP == direction || VERTICAL_DIRECTION_TO_BOTTOM == direction)) {
            mVerticalDirection = direction;
        } else {
            return this;
        }
        mDirectionWeight = (VERTICAL_DIRECTION_TO_BOTTOM == direction) ? -1 : 1;

        return this;
    }

    /**
     * Height comes before width in the parameters; negative sizes are clamped to 0, and margins
     * are kept as given.
     */
    public MarkerInterface setDrawerPosition(int marginLeft, int marginTop, int viewHeight, int viewWidth) {
        if (viewHeight < 0) {
            viewHeight = 0;
        }
        if (viewWidth < 0) {
            viewWidth = 0;
        }
        mDrawerContentMarginLeft = marginLeft;
        mDrawerContentMarginTop = marginTop;
        mDrawerContentHeight = viewHeight;
        mDrawerContentWidth = viewWidth;

        return this;
    }

    /**
     * 构建抽屉容器
     */
    public MarkerInterface build() {
        if (parentView != null) {
            // The parent's current size replaces the screen size taken in the constructor.
            mScreenWidth = parentView.getWidth();
            mScreenHeight = parentView.getHeight();
        }

        // Removal comes first so an existing mask survives; the mask is then added before the
        // content, so the content draws above it.
        removeOtherViews();
        addMaskView();
        addDrawerContentView();

        countAnimationParam();

        return this;
    }

    /**
     * 弹出视图
     */
    public void showDrawerView() {
        scrollOpen();
    }

    /**
     * 关闭视图
     */
    public void hideDrawerView() {
        scrollHide();
    }

    /**
     * 获取屏幕宽高数据
     */
    private void initScreenSize() {

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Makes the container fill whatever parent it is placed in.
        setLayoutParams(layoutParams);

        mScreenWidth = ActivityUtils.getScreenWidth(context);
        mScreenHeight = ActivityUtils.getScreenHeight(context);
    }

    /**
     * 添加半透明阴影，并增加关闭点击事件
     */
    private void addMaskView() {
        if (maskView != null) {
            return;
        }
        maskView = new View(getContext());
        maskView.setBackgroundColor(Color.BLACK);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The mask covers the whole container, so a tap anywhere outside the content closes the
        // drawer.
        addView(maskView);
        maskView.setLayoutParams(params);

        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDrawerView();
            }
        });
    }

    /**
     * 去除除了阴影以外所有view，保证抽屉容器无其他view
     */
    private void removeOtherViews() {
        View child = null;
        // Walks backward so each removal does not shift the indexes still to be visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            child = getChildAt(i);
            if (maskView == child) {
                continue;
            }
            removeView(child);
        }
    }

    /**
     * 把弹出抽屉内容布局加入容器
     */
    private void addDrawerContentView() {
        LayoutParams layoutParams = new LayoutParams(mDrawerContentWidth, mDrawerContentHeight);

        if (drawerContentView == null) {
            // Without configured content, an empty FrameLayout is used so layout and animation
            // still work.
            drawerContentView = new FrameLayout(context);
        }
        addView(drawerContentView);

        drawerContentView.setLayoutParams(layoutParams);
    }

    /**
     * 子类必须根据内容视图location与边距等参数实现体现移动参数
     */
    protected abstract void countAnimationParam();

    /**
     * 弹出
     */
    protected void scrollOpen() {
        scroller.startScroll(mStartX, mStartY, mDeltaX, mDeltaY, scrollDuration);
        postInvalidate();
    }

    /**
     * 隐藏
     */
    protected void scrollHide() {
        scroller.startScroll(mDrawerContentMarginLeft, mDrawerContentMarginTop, -mDeltaX, -mDeltaY, scrollDuration);
        postInvalidate();
    }

    /**
     * 一般view显示，刷新都是在draw中实现，而scroller中则特例在computeScroll()中，因为没有绘制操作。
     * <p>
     * 描述：构建View动画
     */
    @Override
    public void computeScroll() {
        if (drawerContentView == null) {
            return ;
        }

        if (scroller.computeScrollOffset()) {
            // The content size minus the scroll offset gives its visible extent. For example,
            // width 600, height 400, currX -150 and currY 0 give right 450 and bottom 400. With a
            // 1080x1920 parent, alpha is 180000 / 2073600 ≈ 0.087.
            int right = mDrawerContentWidth - Math.abs(scroller.getCurrX());
            int bottom = mDrawerContentHeight - Math.abs(scroller.getCurrY());
            float alpha = (float) (right * bottom) /
                    (null != parentView ? parentView.getWidth() * parentView.getHeight() : mScreenWidth * mScreenHeight);
            backgroundShadeUpdate(alpha);

            // In that example, from-left gives l = 150; to-bottom with height 1920 gives t = 1920
            // - 400 = 1520. The opposite directions anchor the content to the far edge instead.
            int l = mHorizontalDirection == HORIZONTAL_DIRECTION_FROM_LEFT ? -scroller.getCurrX() : mScreenWidth - right;
            int t = mVerticalDirection == VERTICAL_DIRECTION_TO_TOP ? -scroller.getCurrY() : mScreenHeight - bottom;

            drawerContentView.layout(l, t, l + mDrawerContentWidth, t + mDrawerContentHeight);

            // Keeps requesting frames until the Scroller finishes, leaving the content at its
            // final position.
            postInvalidate();
        }
    }

    /**
     * 点击时，阴影内容显示，关闭时隐藏
     *
     * @param alpha 透明度
     */
    protected void backgroundShadeUpdate(float alpha) {
        if (null != maskView && null != drawerContentView) {
            maskView.setVisibility(alpha > 0 ? VISIBLE : GONE);
            drawerContentView.setVisibility(alpha > 0 ? VISIBLE : GONE);
            // Alpha 1 maps to 128 of 255; the ≈0.087 above gives (int)(0.087 * 128) = 11. At alpha
            // 0 the mask and the content are both hidden.
            maskView.setBackgroundColor(Color.argb((int) (alpha * 128.0), 0, 0, 0));
        }
    }

}
