/*
 * Loops a guide transition in which the anchor view moves up by its own measured height while the
 * tip view slides from below into place over one second. When the set ends, the end listener waits
 * a second and plays it again. The loop runs until hide cancels the set, drops the listener,
 * resets the tip and hides the anchor. The started flag keeps repeated show calls from queuing
 * more loops.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 引导动画
 *
 * 目标转场动画：<br/>
 * <ul>
 * <li>
 *     正常显示：菜单按钮
 * </li>
 * <li>
 *     动画效果：菜单按钮上移
 * </li>
 * <li>
 *     新出现内容：互动内容view自下向上浮现
 * </li>
 * </ul>
 *
 * Function:
 * 1. Show 循环播放转场动画 <br/>
 * 2. Hide 停止动画，复位引导view并隐藏Action View
 */
public class GuideAnimator implements GuideView {

    /**
     * 要转换的Action View
     */
    private View anchorView;

    /**
     * 引导view
     */
    private View tipView;

    /**
     * 动画集合
     */
    private final AnimatorSet animatorSet;

    /**
     * 动画播放完成的回掉
     */
    private AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            final int delay = 1000;
            scheduleAnimation(delay); // 再次播放
        }
    };

    /**
     * 是否已经显示了，如果显示，避免再次显示
     */
    private boolean started;

    public GuideAnimator(View toView, View perc) {
        this.anchorView = toView; // 转换目标view
        this.tipView = perc; // 引导view

        animatorSet = new AnimatorSet();
        animatorSet.addListener(endListener);
    }

    @Override
    public void show() { // 自下向上弹出动画
        if (started) {
            return;
        }
        started = true;

        // The first round is posted to the main executor rather than played directly.
        MainExecutor.get().post(new Runnable() {
            @Override
            public void run() {
                scheduleAnimation(0);
            }
        });
    }

    /**
     * 调度播放动画
     */
    private void scheduleAnimation(int delay) {

        if (delay <= 0) {
            playAnimation();
        } else {
            MainExecutor.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playAnimation();
                }
            }, delay);
        }
    }

    /**
     * 播放de具体动画
     */
    private void playAnimation() {

        // The tip starts one tip height plus half the anchor height below its place; for example
        // heights 100 and 40 give 120, while the anchor moves to -40. Both depend on measured
        // views, so zero heights produce no motion.
        int startY = tipView.getMeasuredHeight() + (anchorView.getMeasuredHeight() / 2);
        tipView.setTranslationY(startY);

        final ObjectAnimator hideMain = ObjectAnimator.ofFloat(anchorView, "translationY",
                -anchorView.getMeasuredHeight());
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(tipView, "translationY", startY, 0f);

        animatorSet.play(hideMain).with(showAnimator);

        animatorSet.setDuration(1000);

        animatorSet.start();
    }

     @Override
    public void hide() {
        // The listener is removed so that later ends no longer reschedule playback.
        animatorSet.cancel();
        animatorSet.removeListener(endListener);

        tipView.setTranslationY(0);
        anchorView.setVisibility(View.GONE);

        // Resetting the flag lets a later show start again.
        started = false;
    }
}
