/*
 * Adapts the base consecutive-click animator to the plus-one effect. It inflates its own layout
 * containing a number image, points the Lottie view at the plus-one asset and image folder, and
 * maps each click count to a Lottie frame range and repeat count. On a new count it also floats
 * the previous count upward as a fading number. It turns off number scaling and reports the number
 * as sitting to the left of the Lottie view.
 */
package com.alibaba.android.dingtalkim.plusonescene.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.dingtalkbase.widgets.animator.BaseConsecutiveClickAnimator;
import com.alibaba.android.dingtalkbase.widgets.animator.NumImageView;

import taurus.FrameRange;
import taurus.ResourceIds;

public class ConsecutivePlusOneAnimator extends BaseConsecutiveClickAnimator {
    private NumImageView numImageView;
    private AnimatorSet numAnimSet;

    public ConsecutivePlusOneAnimator(Context context) {
        super(context);
        // The layout is inflated into this view itself, so the number image can be found by id
        // straight after.
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.im_consecutive_click_plus_one_animator, this);
        numImageView = (NumImageView) findViewById(ResourceIds.IdRes.img_num_animator);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.im_consecutive_click_plus_one_animator;
    }

    @Override
    public void initLottieView(LottieAnimationView lottieView) {
        lottieView.setImageAssetsFolder("images_plus");
        lottieView.setAnimation("plus_one.json");
    }

    @Override
    public void updateNumWithAnimator(int num) {
        // The previous count is read before the super call, so the check below uses the value held
        // before the base class handled the new number.
        int previousNum = mCurrentNum;

        super.updateNumWithAnimator(num);

        // This runs only from the second click, and only when a count was already showing.
        // Example: going from 2 to 3 shows "2" rising 135 px while its alpha drops from 0.5 to 0.1
        // over 120 ms. A first click, or a previous count of 0, shows nothing here.
        if (num >= 2 && previousNum > 0) {
            numImageView.setNum(num - 1);
            numImageView.setVisibility(VISIBLE);

            ObjectAnimator translateY = ObjectAnimator.ofFloat(numImageView, "translationY", 0, -135);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(numImageView, "alpha", 0.5F, 0.1F);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(translateY).with(alpha);
            animSet.setDuration(120);

            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the most recently started set hides the number. If a faster click has
                    // already started a newer set, the older set ending leaves the number visible.
                    if (animation == numAnimSet) {
                        numImageView.setVisibility(GONE);
                    }
                }
            });
            numAnimSet = animSet;
            animSet.start();
        }
    }

    /**
     * 根据连击次数选择 Lottie 的帧区间和循环次数
     */
    @Override
    public void updateFrame(FrameRange frameRange, int tmpNum) {
        // Traced by count: 1 plays frames 0–4 once; 2–3 plays 4–15 once; 4–19 loops 16–64; 20–22
        // plays 65–75 once; 23–39 loops 76–143; 40–41 plays 144–168 once; 42 and above loops
        // 188–210. A count of 0 or less leaves frames 0–0 with one repetition.
        int fromFrame = 0;
        int toFrame = 0;
        int loopCount = 1;
        if (tmpNum > 0) {
            if (tmpNum == 1) {
                toFrame = 4;
            } else if (tmpNum < 4) {
                fromFrame = 4;
                toFrame = 15;
            } else if (tmpNum < 20) {
                fromFrame = 16;
                toFrame = 64;
                // The looping ranges use Integer.MAX_VALUE as the repeat count, so they keep
                // playing instead of stopping after one pass.
                loopCount = Integer.MAX_VALUE;
            } else if (tmpNum <= 22) {
                fromFrame = 65;
                toFrame = 75;
            } else if (tmpNum < 40) {
                fromFrame = 76;
                toFrame = 143;
                loopCount = Integer.MAX_VALUE;
            } else if (tmpNum < 42) {
                fromFrame = 144;
                toFrame = 168;
            } else {
                fromFrame = 188;
                toFrame = 210;
                loopCount = Integer.MAX_VALUE;
            }
        }

        // The result is written into the caller's FrameRange rather than returned.
        frameRange.minFrame = fromFrame;
        frameRange.maxFrame = toFrame;
        frameRange.repeatCount = loopCount;
    }

    @Override
    public boolean isNumScaleAnimatorEnable() {
        return false;
    }

    @Override
    public boolean isNumAtLeftOfLottie() {
        return true;
    }
}
