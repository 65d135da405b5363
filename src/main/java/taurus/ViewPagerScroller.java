package taurus;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Gives a ViewPager page switches of a fixed length: its scroller is replaced by one that runs
 * every scroll for the given time.
 */
public class ViewPagerScroller extends Scroller {

    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // The pager's own ease-out curve.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private final int duration;

    private ViewPagerScroller(Context context, int duration) {
        super(context, INTERPOLATOR);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /** Makes every page switch of the pager take duration milliseconds. */
    public static void setScrollDuration(ViewPager viewPager, int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new ViewPagerScroller(viewPager.getContext(), duration));
        } catch (Exception e) {
            TaurusLogger.error("ViewPagerScroller", "setScrollDuration", String.valueOf(e));
        }
    }
}
