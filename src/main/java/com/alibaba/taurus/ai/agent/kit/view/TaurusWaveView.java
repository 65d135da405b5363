/*
 * Draws an animated row of rounded bars that looks like a voice waveform. After attachment and
 * layout, it works out how many bars fit the width, seeds their levels with a half-sine arch, and
 * runs an endless 100 ms animator that moves each bar from its current level toward a randomly
 * jittered target, choosing a new target on every repeat. Levels run from 0 to 100 and map to
 * pixel heights between 4 dp and 10 dp. onDraw paints the current drawable over the whole view and
 * then fills everything outside the bars with colorString, so the drawable shows only through the
 * bars.
 */
package com.alibaba.taurus.ai.agent.kit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

import taurus.DensityUtil;

public class TaurusWaveView extends View {

    /**
     * Packed ARGB ints for the top-left to bottom-right linear gradient that fills the bars while
     * recording.
     */
    private final int[] gradientColors = {-3770625, -10138369, -12558593, -16744449};
    private final GradientDrawable gradientDrawable = new GradientDrawable();
    /**
     * Fills the bars while paused; onPause also switches colorString for the area around the bars.
     */
    private final ColorDrawable pausedDrawable = new ColorDrawable(Color.parseColor("#FFFFFFFF"));
    private Drawable currentDrawable = gradientDrawable;
    /**
     * The fill for the area outside the bars; onPause and onResume change it together with
     * currentDrawable.
     */
    private String colorString = "#FFFFFFFF";
    /**
     * The current level of each bar, in 0..maxLevel, written by the animator; it is null until the
     * posted setup runs, and onDraw then paints only the background.
     */
    private int[] barHeights;
    private int barCount;
    private int barSpacing;
    private int barWidth;
    private int minBarHeight;
    private int maxBarHeight;
    private int barCornerRadius;
    private final int maxLevel = 100; // 最大音量
    private final int levelRange = 100;
    private final Path barPath;
    /**
     * The start and end levels of the current animator cycle; on each repeat the old target
     * becomes the new start.
     */
    private int[] fromHeights;
    private int[] targetHeights;
    private ValueAnimator animator;

    public TaurusWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPath = new Path();
        init(context);
    }

    public TaurusWaveView(Context context) {
        this(context, null);
    }

    public void init(Context context) {
        gradientDrawable.setColors(gradientColors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        barSpacing = DensityUtil.dp2px(context, 3.0f);
        barWidth = DensityUtil.dp2px(context, 4.0f);
        maxBarHeight = DensityUtil.dp2px(context, 10.0f);
        minBarHeight = DensityUtil.dp2px(context, 4.0f);
        barCornerRadius = DensityUtil.dp2px(context, 2.0f);
    }

    public void onPause() {
        this.colorString = "#FFFF6726";
        this.currentDrawable = pausedDrawable;
        invalidate();
    }

    public void onResume() {
        this.colorString = "#FFFFFFFF";
        this.currentDrawable = gradientDrawable;
        invalidate();
    }

    /**
     * Hides the view and cancels the animator but keeps it; onDetachedFromWindow also sets it to
     * null.
     */
    public void onStop() {
        setVisibility(View.GONE);
        if(animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so that getWidth() reflects layout. Example: with 3 px spacing, 4 px bars and a
        // width of 100 px, barCount = (100 + 3) / 7 = 14; the added spacing covers the missing gap
        // after the last bar.
        post(new Runnable() {
            @Override
            public void run() {
                barCount = (getWidth() + barSpacing) / (barSpacing + barWidth);
                barHeights = new int[barCount];
                fromHeights = new int[barCount];
                for (int i = 0; i < barCount; i++) {
                    // Spaces the angles evenly from 0 to pi, so the levels rise to 100 in the
                    // middle. For 5 bars the levels are 0, 70, 100, 70, 0. With one bar the
                    // division gives NaN and the cast yields level 0.
                    double angle = i * Math.PI / (barCount - 1);  // 计算角度
                    fromHeights[i] = (int) (Math.sin(angle) * maxLevel); // 使用正弦函数拟合向上凸的形状
                }
                targetHeights = randomizeHeights(fromHeights);
                animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                // Each 100 ms cycle restarts at fraction 0 and repeats until the animator is
                // cancelled in onStop or onDetachedFromWindow.
                animator.setDuration(100);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (Float) animation.getAnimatedValue();
                        for (int i = 0; i < barCount; i++) {
                            // A linear blend from the cycle's start level to its target; with from
                            // 40, target 80 and fraction 0.5, the bar's level is 60.
                            barHeights[i] = (int) (fromHeights[i] + (targetHeights[i] - fromHeights[i]) * fraction);
                        }
                        invalidate();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // Chains the cycles: the reached target becomes the next start, so the
                        // bars keep moving without jumps.
                        fromHeights = targetHeights;
                        targetHeights = randomizeHeights(fromHeights);
                    }
                });
                animator.start();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Shifts each previous level by nextFloat() * 0.8 - 0.4 times maxLevel, which lies in [-40,
     * 40), then clamps the result to 0..100. Example: a previous level of 90 with nextFloat 0.9
     * gives about 122, which is clamped to 100.
     */
    private int[] randomizeHeights(int[] previous) {
        int[] result = new int[barCount];
        Random random = new Random();
        for (int i = 0; i < barCount; i++) {
            result[i] = (int) (previous[i] + (random.nextFloat() * 0.8 - 0.4) * maxLevel);
        }
        for (int i = 0; i < barCount; i++) {
            if (result[i] > maxLevel) {
                result[i] = maxLevel;
            } else if (result[i] < 0) {
                result[i] = 0;
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the posted setup has run, or when no bar fits the width, the whole view is filled
        // with colorString.
        if (barHeights == null || barCount == 0) {
            canvas.drawColor(Color.parseColor(colorString));
            return;
        }
        barPath.reset();
        // This holds the full view height; halving (height - barHeight) centers each bar
        // vertically.
        int centerY = getHeight();
        for (int i = 0; i < barCount; i++) {
            int barHeight = scaleLevel(barHeights[i]);
            // Bars are laid out left to right at a pitch of barWidth + barSpacing.
            float x = i * (barSpacing + barWidth);
            float y = (centerY - barHeight) * 1.0f / 2;
            barPath.addRoundRect(x, y, x + barWidth, y + barHeight, barCornerRadius, barCornerRadius, Path.Direction.CW);
        }
        // The drawable spans the whole view, so the gradient runs across all the bars instead of
        // restarting in each one.
        currentDrawable.setBounds(0,0,getWidth(),getHeight());
        currentDrawable.draw(canvas);
        canvas.clipPath(barPath, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.parseColor(colorString));
    }

    /**
     * Maps a level in 0..maxLevel linearly onto minBarHeight..maxBarHeight and clamps values
     * outside that range. Example with min 8 px and max 20 px: level 50 gives 8 + 0.5 * 12 = 14
     * px.
     */
    private int scaleLevel(int level) {
        if (level < 0) {
            return minBarHeight;
        } else if (level > maxLevel) {
            return maxBarHeight;
        } else {
            return (int) (minBarHeight + (level * 1.0f / maxLevel) * (maxBarHeight - minBarHeight));
        }
    }
}
