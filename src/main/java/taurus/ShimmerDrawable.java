/*
 * Draws a moving gradient band across its bounds, configured by a Shimmer. setShimmer sets the
 * blend mode, builds a gradient shader sized to the current bounds and rebuilds the animator;
 * onBoundsChange rebuilds the shader whenever the size changes. The animator only invalidates the
 * drawable. draw then reads the animator's fraction to work out how far to shift the rotated
 * gradient through a reused Matrix. Animation starts only while a callback is attached, either
 * through start or automatically when the Shimmer sets autoStart.
 */
package taurus;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.alibaba.android.dingtalkbase.shimmer.Shimmer;

public final class ShimmerDrawable extends Drawable {

    /**
     * Each frame only requests a redraw; the band's offset is computed in draw from the animator's
     * fraction.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            invalidateSelf();
        }
    };
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;
    private Shimmer shimmer;

    public ShimmerDrawable() {
        paint.setAntiAlias(true);
    }

    public void setShimmer(final Shimmer shimmer) {
        this.shimmer = shimmer;
        if (this.shimmer != null) {
            // With alphaShimmer, DST_IN lets the gradient's alpha mask what is already on the
            // canvas; otherwise SRC_IN paints the gradient's colours only where existing content
            // is.
            paint.setXfermode(new PorterDuffXfermode(this.shimmer.alphaShimmer ? PorterDuff.Mode.DST_IN
                    : PorterDuff.Mode.SRC_IN));
        }
        updateShader();
        createAnimator();
        invalidateSelf();
    }

    public void start() {
        // Without a callback, invalidateSelf reaches nothing, so the animator is not started.
        if (animator != null && !isStarted() && getCallback() != null) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null && isStarted()) {
            animator.cancel();
        }
    }

    public boolean isStarted() {
        return animator != null && animator.isStarted();
    }

    @Override
    public void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);

        final int width = bounds.width();
        final int height = bounds.height();
        // Kept at origin 0,0 with the new size; draw fills this rect, while updateShader reads
        // getBounds().
        this.bounds.set(0, 0, width, height);
        updateShader();
        startIfAutoStart();
    }

    @Override
    public void draw(final Canvas canvas) {
        if (shimmer == null || paint.getShader() == null) {
            return;
        }

        // The tilt in degrees becomes a slope, which lengthens the travel: for 100x50 bounds and
        // tilt 20 (tan ≈ 0.364), translateWidth = 100 + 0.364 × 50 ≈ 118.2.
        final float tilt = (float) Math.tan(Math.toRadians(shimmer.tilt));
        final float translateHeight = bounds.height() + tilt * bounds.width();
        final float translateWidth = bounds.width() + tilt * bounds.height();

        final float dx;
        final float dy;
        // Without an animator the fraction is 0, so the band is drawn at its starting offset.
        final float animatedValue = animator != null ? animator.getAnimatedFraction() : 0f;
        // direction: 1 top to bottom, 2 right to left, 3 bottom to top, otherwise left to right
        switch (shimmer.direction) {
            default:
                // The fraction going from 0 to 1 moves dx from -translateWidth to +translateWidth;
                // with 118.2, a fraction of 0.5 gives dx = 0.
                dx = lerp(-translateWidth, translateWidth, animatedValue);
                dy = 0;
                break;
            case 2:
                dx = lerp(translateWidth, -translateWidth, animatedValue);
                dy = 0;
                break;
            case 1:
                dy = lerp(-translateHeight, translateHeight, animatedValue);
                dx = 0;
                break;
            case 3:
                dy = lerp(translateHeight, -translateHeight, animatedValue);
                dx = 0;
                break;
        }

        matrix.reset();
        // The gradient is rotated about the centre first and translated second, so it stays tilted
        // while sliding along the unrotated axis.
        matrix.setRotate(shimmer.tilt, bounds.width() / 2f, bounds.height() / 2f);
        matrix.postTranslate(dx, dy);
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawRect(bounds, paint);
    }

    @Override
    public void setAlpha(final int alpha) {
        // No-op
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        // No-op
    }

    @Override
    public int getOpacity() {
        // && binds tighter than ||, so the result is OPAQUE only when shimmer is null or it is
        // neither translucent nor alphaShimmer.
        return shimmer == null || !shimmer.translucent && !shimmer.alphaShimmer ? PixelFormat.OPAQUE
                : PixelFormat.TRANSLUCENT;
    }

    private void createAnimator() {
        if (shimmer == null) {
            return;
        }

        final boolean started;
        if (animator != null) {
            // A running animator is cancelled and stripped of listeners; the new one is restarted
            // below, so changing the config keeps the shimmer playing.
            started = animator.isStarted();
            animator.cancel();
            animator.removeAllUpdateListeners();
        } else {
            started = false;
        }

        // One cycle lasts animationDuration + repeatDelay, and the end value is one plus the delay
        // as a share of the duration.
        animator = ValueAnimator.ofFloat(0f, shimmer.repeatDelay / shimmer.animationDuration + 1f);
        animator.setRepeatMode(shimmer.repeatMode);
        animator.setRepeatCount(shimmer.repeatCount);
        animator.setDuration(shimmer.animationDuration + shimmer.repeatDelay);
        animator.addUpdateListener(updateListener);
        if (started) {
            animator.start();
        }
    }

    public void startIfAutoStart() {
        if (animator != null && !animator.isStarted()
                && shimmer != null && shimmer.autoStart
                && getCallback() != null) {
            animator.start();
        }
    }

    private void updateShader() {
        // Reads getBounds() instead of the cached rect; a zero width or height, or no shimmer,
        // leaves any earlier shader in place.
        final Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();
        if (width == 0 || height == 0 || shimmer == null) {
            return;
        }

        // The gradient's extent comes from Shimmer's width and height for the current size.
        final int endX = shimmer.width(width);
        final int endY = shimmer.height(height);

        final Shader shader;
        // shape 1 is radial, otherwise linear
        switch (shimmer.shape) {
            case 1:
                // The radius is the larger side divided by √2: endX 200 and endY 100 give about
                // 141.4.
                shader = new RadialGradient(endX / 2f, endY / 2f,
                        (float) (Math.max(endX, endY) / Math.sqrt(2)), shimmer.colors, shimmer.positions,
                        Shader.TileMode.CLAMP);
                break;
            default:
                // Directions 1 and 3 lay the gradient along y and the others along x, matching the
                // axis draw slides on.
                final boolean vertical = shimmer.direction == 1
                        || shimmer.direction == 3;
                shader = new LinearGradient(0, 0, vertical ? 0 : endX, vertical ? endY : 0,
                        shimmer.colors, shimmer.positions, Shader.TileMode.CLAMP);
                break;
        }
        paint.setShader(shader);
    }

    private float lerp(final float startValue, final float endValue, final float fraction) {
        // Fraction 0 gives the start and 1 gives the end: lerp(-10, 10, 0.25) = -5.
        return startValue + fraction * (endValue - startValue);
    }
}
