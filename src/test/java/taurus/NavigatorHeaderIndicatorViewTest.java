/*
 * Draws the header indicator view off-screen and checks one pixel of it. The view sits in a
 * FrameLayout 80dp tall and is measured and laid out at 360dp wide, the qualifier's screen width.
 * It is then drawn into an ARGB bitmap, and native graphics mode makes the bitmap hold real
 * pixels.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.taurus.home.navigator.itemview.header.NavigatorHeaderIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The header on top of the navigator drawer: a white card edge with a notch in its middle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigatorHeaderIndicatorViewTest {

    @Test
    public void theHeaderShowsItsWhiteCardBelowTheTopBorder() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(page);
        parent.addView(new NavigatorHeaderIndicatorView(page),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(page, 80f)));
        int width = DensityUtil.dpToPx(page, 360f);
        // Both specs are EXACTLY, so the parent takes exactly these sizes; the child gets the full
        // width through MATCH_PARENT and its 80dp height from its LayoutParams.
        parent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(page, 80f), View.MeasureSpec.EXACTLY));
        // Without layout, getWidth and getHeight stay 0 and createBitmap would throw for a zero
        // size.
        parent.layout(0, 0, parent.getMeasuredWidth(), parent.getMeasuredHeight());

        Bitmap screen = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the parent and its child into the bitmap the canvas wraps.
        parent.draw(new Canvas(screen));

        // Left of the tip, below the border's flat top line (25dp down).
        assertEquals(Color.WHITE, screen.getPixel(DensityUtil.dpToPx(page, 20f), DensityUtil.dpToPx(page, 50f)));
    }
}
