/*
 * Base for a floating "+N" burst shown in a popup beside an anchor view while the user taps
 * repeatedly. The constructor inflates the subclass layout into this frame and wraps the frame in
 * a touch-transparent popup. setLocationAlineBottom must set the anchor first; each
 * updateNumWithAnimator call then shows the popup if needed, asks the subclass for a Lottie frame
 * range for the count, and updates the digit images, sometimes with a bounce. finish fades the
 * view and, on end or cancel, resets the digits, stops and hides the Lottie view and dismisses the
 * popup. Subclasses supply the layout, the Lottie asset, the frame ranges and the bounce
 * direction.
 */
package com.alibaba.android.dingtalkbase.widgets.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;

import taurus.AppResources;
import taurus.FrameRange;

public abstract class BaseConsecutiveClickAnimator extends FrameLayout {
    /**
     * Count from the previous update; a value of 0 is one of the bounce triggers.
     */
    protected int            mCurrentNum;

    protected DecelerateInterpolator mDecelerateInterpolator;

    /**
     * Reused between updates and refilled by updateFrame on each call.
     */
    protected FrameRange     mFrameModel;

    protected NumImageView mNumView;

    protected DDPopupWindow mPopupWindow;

    protected LottieAnimationView mLottieAnimationView;

    protected int mOffsetY;

    protected View mLocationView;

    private boolean mAlignRight;

    public BaseConsecutiveClickAnimator(Context note) {
        this(note, true);
    }

    public BaseConsecutiveClickAnimator(Context note, boolean clippingEnable) {
        super(note);
        // getLayoutId runs here, before any subclass constructor body, so implementations must not
        // depend on subclass fields.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        mNumView = (NumImageView) findViewById(AppResources.id.img_num);
        mLottieAnimationView = (LottieAnimationView) findViewById(AppResources.id.lottie_view);
        initPopup(clippingEnable);
    }

    public int getCurrentNum() {
        return mCurrentNum;
    }

    private void initPopup(boolean clippingEnable) {
        if (mLottieAnimationView != null) {
            initLottieView(mLottieAnimationView);
        }
        if (mPopupWindow == null) {
            mPopupWindow = new DDPopupWindow();
            mPopupWindow.setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.transprent));
            // Not touchable and not focusable, so touches and key focus stay with the window
            // underneath.
            mPopupWindow.setTouchable(false);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setClippingEnabled(clippingEnable);
            mPopupWindow.setContentView(this);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both dimensions.
            mPopupWindow.setWidth(-2);
            mPopupWindow.setHeight(-2);
        }
        mDecelerateInterpolator = new DecelerateInterpolator();
    }

    protected abstract void initLottieView(LottieAnimationView lottieView);

    protected abstract boolean isNumAtLeftOfLottie();

    protected abstract boolean isNumScaleAnimatorEnable();

    protected abstract int getLayoutId();

    public void setLocationAlineBottom(View locationView, int offsetY) {
        this.setLocationAlineBottom(locationView, offsetY, false);
    }

    /**
     * offsetY moves the popup down from the anchor's bottom edge; alignRight lines up the popup's
     * right edge with the anchor's right edge.
     */
    public void setLocationAlineBottom(View locationView, int offsetY, boolean alignRight) {
        this.mLocationView = locationView;
        this.mOffsetY = offsetY;
        this.mAlignRight = alignRight;
    }

    public void updateNumWithAnimator(int num) {
        this.updateNumWithAnimator(num, false);
    }

    public void updateNumWithAnimator(int num, boolean showLottie) {
        // Capped at 999 to fit NumImageView's three digit slots. Zero and negative counts do
        // nothing.
        num = Math.min(num, 999);
        if (num <= 0) return;
        // Silently ignored until an anchor has been set.
        if (mPopupWindow == null || this.mLocationView == null || mLottieAnimationView == null) return;
        if (!mPopupWindow.isShowing()) {
            int[] location = new int[2];
            this.mLocationView.getLocationOnScreen(location);
            int bottomY = location[1] + this.mLocationView.getHeight();
            int x;
            if (this.mAlignRight) {
                int width = this.mLocationView.getWidth();
                x = location[0] + width;
            } else {
                x = 0;
            }
            // measure(0, 0) measures with UNSPECIFIED on both axes, so the popup is placed by its
            // wrap-content size.
            measure(0, 0);
            // Worked example: anchor at (100, 500), size 80×40, alignRight, measured 120×90,
            // offsetY 10 gives x = 180 − 120 = 60 and y = 540 − 90 + 10 = 460.
            mPopupWindow.showAtLocation(this.mLocationView, Gravity.TOP, x - getMeasuredWidth(), bottomY - getMeasuredHeight() + this.mOffsetY);
        }
        if (showLottie) {
            mLottieAnimationView.setVisibility(VISIBLE);
            // Restores full opacity after an earlier finish faded the view to 0.4; reset leaves
            // the Lottie view GONE, so this branch also brings it back.
            setAlpha(1F);
        }
        if (mFrameModel == null) {
            mFrameModel = new FrameRange(0, 0, 0);
        }
        updateFrame(mFrameModel, num);
        int frame = mLottieAnimationView.getFrame();
        // The range is reassigned only when contains reports the current frame as outside it, so a
        // loop already inside the right range keeps playing without a jump.
        if (!mFrameModel.contains(frame)) {
            mLottieAnimationView.setMinFrame(mFrameModel.minFrame);
            mLottieAnimationView.setMaxFrame(mFrameModel.maxFrame);
            mLottieAnimationView.setRepeatCount(mFrameModel.repeatCount);
        }
        if (!mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.playAnimation();
        }
        mNumView.setNum(num);
        // Bounces when the previous count was 0 or the new count is a multiple of 20, such as 20,
        // 40 or 60.
        if (isNumScaleAnimatorEnable() && (mCurrentNum == 0 || num % 20 == 0)) {
            playScaleAnimator(mNumView);
        }
        mCurrentNum = num;
    }

    protected void playScaleAnimator(final View view) {
        // The number slides 60px away from the Lottie side while growing to 1.6×, then slides back
        // and shrinks to normal size.
        final boolean numAtLeft = isNumAtLeftOfLottie();
        float start = 0F;
        float offset = (float) -60;
        float rightOffset = 60;

        if (!numAtLeft) {
            offset = rightOffset;
        }

        // 动画
        final ObjectAnimator translateOut = ObjectAnimator.ofFloat(view, "translationX", start, offset);
        final ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(view, "scaleX", 1F, 1.6F);
        final ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(view, "scaleY", 1F, 1.6F);
        translateOut.setInterpolator(mDecelerateInterpolator);
        scaleXUp.setInterpolator(mDecelerateInterpolator);
        scaleYUp.setInterpolator(mDecelerateInterpolator);
        int backDistance = 60;
        float backOffset = (float) backDistance;
        if (numAtLeft) {
            backOffset = (float) -60;
        }
        final ObjectAnimator translateBack = ObjectAnimator.ofFloat(view, "translationX", backOffset, start);
        final ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(view, "scaleX", 1.6F, 1F);
        final ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(view, "scaleY", 1.6F, 1F);
        translateBack.setInterpolator(mDecelerateInterpolator);
        scaleXDown.setInterpolator(mDecelerateInterpolator);
        scaleYDown.setInterpolator(mDecelerateInterpolator);

        final AnimatorSet animatorSet = new AnimatorSet();
        // The grow phase runs first, then the return phase; setDuration on the set gives each
        // child 120ms, so the bounce lasts 240ms.
        animatorSet.play(translateOut).with(scaleXUp).with(scaleYUp).before(translateBack).before(scaleXDown).before(scaleYDown);
        animatorSet.setDuration(120L);
        animatorSet.start();
    }

    protected abstract void updateFrame(FrameRange frameModel, int num);

    public void finish() {
        // Default fade of 20ms.
        this.finish(20L);
    }

    public void finish(long duration) {
        // 动画逻辑
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1F, 0.4F);
        alpha.setInterpolator(mDecelerateInterpolator);

        final AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(alpha);
        animatorSet.setDuration(duration);
        animatorSet.start();

        // 监听动画结束回调
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                super.onAnimationCancel(animation);
                BaseConsecutiveClickAnimator.this.reset();
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                BaseConsecutiveClickAnimator.this.reset();
            }
        });
    }

    private void reset() {
        // A count of 0 makes NumImageView hide every digit and the plus sign.
        mNumView.setNum(0);
        if (mLottieAnimationView != null) {
            mLottieAnimationView.cancelAnimation();
            mLottieAnimationView.setVisibility(GONE);
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
