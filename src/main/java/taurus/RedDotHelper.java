/*
 * Overlays a dot drawable on the top-right corner of another drawable by stacking both in a
 * LayerDrawable. The base layer fills the bounds, while the dot layer, a RedDotDrawable, draws the
 * dot at its intrinsic size against the top-right corner of those bounds.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class RedDotHelper {
    public static Drawable addRedDot(Drawable drawable) {
        Drawable dot = ResourceUtils.getDrawable(UiResource.drawable.ui_common_red_dot_icon);
        return addRedDot(drawable, dot);
    }

    public static Drawable addRedDot(Drawable drawable, Drawable redDot) {
        // LayerDrawable gives both layers the same bounds and reports the larger intrinsic size of
        // the two.
        return new LayerDrawable(new Drawable[]{drawable, new RedDotDrawable(redDot)});
    }

    // 将红点绘制在右上角
    static class RedDotDrawable extends Drawable {
        private Drawable wrapped;

        public RedDotDrawable(Drawable redDot) {
            this.wrapped = redDot;
            // The dot's invalidate and schedule requests go on to this wrapper's own callback,
            // normally the LayerDrawable, so an animated dot can still redraw the host view.
            this.wrapped.setCallback(new Callback() {
                @Override
                public void invalidateDrawable(Drawable who) {
                    if (getCallback() != null) {
                        getCallback().invalidateDrawable(who);
                    }
                }

                @Override
                public void scheduleDrawable(Drawable who, Runnable what, long when) {
                    if (getCallback() != null) {
                        getCallback().scheduleDrawable(who, what, when);
                    }
                }

                @Override
                public void unscheduleDrawable(Drawable who, Runnable what) {
                    if (getCallback() != null) {
                        getCallback().unscheduleDrawable(who, what);
                    }
                }
            });
        }

        @Override
        public int getIntrinsicWidth() {
            return wrapped.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return wrapped.getIntrinsicHeight();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int width = wrapped.getIntrinsicWidth();
            int height = wrapped.getIntrinsicHeight();
            // With bounds (0, 0, 48, 48) and an 8 by 8 dot, the dot is drawn at (40, 0, 48, 8).
            wrapped.setBounds(bounds.right - width, bounds.top, bounds.right, bounds.top + height);
            wrapped.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }
}
