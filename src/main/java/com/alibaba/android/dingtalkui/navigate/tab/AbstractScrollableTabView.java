/*
 * Keeps a horizontally scrolling tab strip and its indicator in step with the selected tab. The
 * strip lives inside mFramework, a RecyclerView. moveTo jumps there at once. animateTo runs two
 * animators together: one slides the indicator through setIndicator, and the other scrolls
 * mFramework by pixel deltas until the chosen tab sits in the centre. A new animateTo cancels the
 * previous AnimatorSet before building its own, so only one set runs at a time. Subclasses must
 * set mFramework, mContent, mContainer (a LinearLayout) and mIndicator before either move is
 * called.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * the base scrollable tab view utility
 */
public abstract class AbstractScrollableTabView extends AbstractTabView {

    protected RecyclerView mFramework;
    protected FrameLayout mContent;
    private AnimatorSet mAnimatorSet;

    public AbstractScrollableTabView(Context context) {
        super(context);
    }

    public AbstractScrollableTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractScrollableTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * get the container of the tab
     * @return LinearLayout which is the container to contain subtab
     */
    protected LinearLayout getContainer() {
        return (LinearLayout) mContainer;
    }

    /**
     * get the indicator of the tab.
     * @return view of the indicator
     */
    protected View getIndicator() {
        return mIndicator;
    }

    /**
     * Animates a virtual scrollX from 0 to offset and turns each frame into a relative scrollBy,
     * so the total scroll over the run is offset rounded to a pixel. Example: frames at 10.4 and
     * then 20.9 give deltas of 10 and then 11 (20.9 minus 10, rounded), for 21 pixels applied so
     * far.
     */
    private ValueAnimator createScrollAnimator(float offset) {

        final RecyclerView framework = mFramework;

        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scrollX", 0, offset);
        // A one-element array holds the running total because the anonymous listener can only
        // capture effectively final locals.
        final float[] lastOffsetX = new float[] {0};

        ValueAnimator transformAnimator = ValueAnimator.ofPropertyValuesHolder(sx);
        transformAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        transformAnimator.setDuration(mSlideDurationInMillis);
        transformAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float scrollPositionX = (float) animation.getAnimatedValue("scrollX");
                // Deltas are rounded to whole pixels and the applied total is kept, so rounding
                // never accumulates in either direction.
                int deltaX = Math.round(scrollPositionX - lastOffsetX[0]);
                framework.scrollBy(deltaX, 0);
                lastOffsetX[0] += deltaX;
            }
        });

        return transformAnimator;
    }

    /**
     * Builds an animator that tweens the indicator's translation and width together and passes
     * each frame to setIndicator. A subclass that honours width can resize the indicator; the base
     * version only moves it.
     */
    private ValueAnimator createIndicatorAnimator(float startX, float endX, float startWidth,
        float endWidth) {

        PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofFloat("width", startWidth, endWidth);

        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("transX", startX, endX);

        ValueAnimator indicatorAnimator = ValueAnimator.ofPropertyValuesHolder(pvhWidth, x);
        indicatorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        indicatorAnimator.setDuration(mSlideDurationInMillis);
        indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float positionX = (float) valueAnimator.getAnimatedValue("transX");
                float width = (float) valueAnimator.getAnimatedValue("width");
                setIndicator(width, positionX);
            }
        });

        return indicatorAnimator;
    }

    /**
     * Applies only x, as translationX, and ignores width; a subclass may override this to use it.
     */
    protected void setIndicator(float width, float x) {
        getIndicator().setTranslationX(x);
    }

    /**
     * Jumps straight to position. The indicator is centred under the item in container
     * coordinates, and the strip scrolls by the distance between the item's screen centre and the
     * framework's screen centre. Example: an item at left 300 with width 100 and a 40-pixel
     * indicator gives an indicator x of 330. With the item at screen x 500 and a 400-wide
     * framework at screen x 0, the scroll is 500 + 50 - 200 = 350 pixels.
     */
    @Override protected void moveTo(int position) {

        View targetItem = getContainer().getChildAt(position);
        float itemInContainerOffsetX = targetItem.getLeft();
        float targetItemWidth = targetItem.getWidth();

        // offset of position the indicator on which target item.
        float indicatorPositionX =
            itemInContainerOffsetX + targetItemWidth / 2F - getIndicator().getWidth() / 2F;

        // scroll offset for make the target item in the center of the framework container.
        int[] targetLocation = new int[2];
        targetItem.getLocationOnScreen(targetLocation);

        int[] frameworkLocation = new int[2];
        mFramework.getLocationOnScreen(frameworkLocation);
        float frameworkOffsetX = frameworkLocation[0] + mFramework.getWidth() / 2F;

        float t = targetLocation[0] + (targetItemWidth / 2F) - frameworkOffsetX;

        float offsetX = t;

        setIndicator(targetItemWidth, indicatorPositionX);
        // Adds 0.5 before the int cast, so positive offsets round to the nearest pixel.
        mFramework.scrollBy((int) (offsetX + 0.5f), 0);
    }

    /**
     * Animates to position; oldItem is the child at that position, the tab being moved to.
     */
    @Override protected void animateTo(int position) {

        // The listener is read once here, so a listener set after this call only affects later
        // animations.
        final OnTabAnimatingListener listener = mOnTabAnimatingListener;

        // Cancelling the running set stops its scroll deltas from piling onto the new ones, and
        // its listener reports the cancel.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }

        View oldItem = getContainer().getChildAt(position);
        View indicator = getIndicator();

        // Starts from wherever the indicator is now, including a mid-flight spot left by a
        // cancelled set.
        float oldIndicatorPositionX = indicator.getTranslationX();
        float newIndicatorPositionX =
            oldItem.getLeft() + oldItem.getWidth() / 2F - indicator.getWidth() / 2F;
        // The start width is the scaled width, so an indicator resized through scaleX starts from
        // its visible size.
        float oldIndicatorWidth = indicator.getScaleX() * indicator.getWidth();
        float newIndicatorWidth = oldItem.getWidth();

        int[] oldItemLoc = new int[2];
        oldItem.getLocationOnScreen(oldItemLoc);

        int[] frameworkLoc = new int[2];
        mFramework.getLocationOnScreen(frameworkLoc);

        // Uses the same centring distance as moveTo: item screen x minus framework screen x, plus
        // half the width difference.
        float offsetX = oldItemLoc[0] - frameworkLoc[0] +
            (oldItem.getWidth() - mFramework.getWidth()) / 2F;

        ValueAnimator indicatorAnimator =
            createIndicatorAnimator(oldIndicatorPositionX, newIndicatorPositionX,
                oldIndicatorWidth, newIndicatorWidth);

        ValueAnimator scrollAnimator = createScrollAnimator(offsetX);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(indicatorAnimator, scrollAnimator);

        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel();
                }
            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });

        mAnimatorSet.start();
    }
}
