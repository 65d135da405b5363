/*
 * Configures the consecutive-click burst for likes. It loads the like Lottie animation from the
 * "images_like" assets, swaps the plus image for a like-specific drawable, and maps the tap count
 * to a frame range that moves to later sections of the animation as the count grows. The number
 * sits to the right of the animation, so its bounce slides right.
 */
package com.alibaba.android.dingtalkbase.widgets.animator;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

import taurus.AppResources;
import taurus.FrameRange;

public class ConsecutiveLikeAnimator extends BaseConsecutiveClickAnimator {
    public ConsecutiveLikeAnimator(Context note) {
        this(note, true);
    }

    public ConsecutiveLikeAnimator(Context note, boolean clippingEnable) {
        super(note, clippingEnable);
        // Overrides the plus image that NumImageView.init sets.
        mNumView.setPlusDrawable(getResources().getDrawable(AppResources.drawable.im_animator_img_multi));
    }

    @Override
    protected int getLayoutId() {
        return AppResources.layout.layout_consecutive_click_like_animator;
    }

    @Override
    protected void initLottieView(LottieAnimationView lottieAnimationView) {
        lottieAnimationView.setImageAssetsFolder("images_like");
        lottieAnimationView.setAnimation("like.json");
    }

    @Override
    protected void updateFrame(FrameRange model, int num) {
        int min = 0;
        int max = 0;
        int repeatCount = Integer.MAX_VALUE;

        // Frame table: 1 plays frames 4–30 once; 2–19 loops 16–75; 20–40 loops 90–187; above 40
        // loops 188–250. For example, 25 taps loop 90–187.
        if (num > 0) {
            if (num < 2) {
                min = 4;
                max = 30;
                repeatCount = 1;
            } else if (num < 20) {
                min = 16;
                max = 75;
            } else if (num <= 40) {
                min = 90;
                max = 187;
            } else {
                min = 188;
                max = 250;
            }
        } else {
            // Only reached for num ≤ 0, which updateNumWithAnimator already filters out before
            // calling this.
            repeatCount = 1;
        }
        model.minFrame = min;
        model.maxFrame = max;
        model.repeatCount = repeatCount;
    }

    @Override
    protected boolean isNumScaleAnimatorEnable() {
        return true;
    }

    @Override
    protected boolean isNumAtLeftOfLottie() {
        return false;
    }
}
