// Stand-in for the guideview library's guide overlay (obfuscated name, com.binioter.guideview not
// served): a dimmed layer over the activity's window with a rounded hole around the target view.
package taurus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * a(Activity) removes any earlier overlay, then adds a view to the decor view that paints black at
 * the given alpha with an even-odd path, leaving a rounded hole: the target's window bounds grown
 * by padding, shifted into the overlay's own coordinates. There is no hole when overlayTarget is
 * set or a() has released the target, and the overlay consumes touches unless outsideTouchable is
 * set.
 */
public class jni {

    private View targetView;
    private final int alpha;
    private final int corner;
    private final int padding;
    private final boolean overlayTarget;
    private final boolean outsideTouchable;

    private OverlayView overlay;

    public jni(View targetView, int alpha, int corner, int padding, boolean overlayTarget,
               boolean outsideTouchable) {
        this.targetView = targetView;
        this.alpha = alpha;
        this.corner = corner;
        this.padding = padding;
        this.overlayTarget = overlayTarget;
        this.outsideTouchable = outsideTouchable;
    }

    /** Shows the overlay over the activity's decor view. */
    public void a(Activity activity) {
        b();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new OverlayView(activity);
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes the overlay if it is showing. */
    public void b() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    /** Removes the overlay and lets go of the target view. */
    public void a() {
        b();
        targetView = null;
    }

    private class OverlayView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        OverlayView(Context context) {
            super(context);
            paint.setColor(Color.argb(alpha, 0, 0, 0));
        }

        private RectF highlight() {
            if (targetView == null || overlayTarget) {
                return null;
            }
            int[] target = new int[2];
            int[] self = new int[2];
            targetView.getLocationInWindow(target);
            getLocationInWindow(self);
            Rect rect = new Rect(target[0], target[1], target[0] + targetView.getWidth(),
                    target[1] + targetView.getHeight());
            rect.offset(-self[0], -self[1]);
            rect.inset(-padding, -padding);
            return new RectF(rect);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            RectF hole = highlight();
            if (hole != null) {
                path.addRoundRect(hole, corner, corner, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return !outsideTouchable;
        }
    }
}
