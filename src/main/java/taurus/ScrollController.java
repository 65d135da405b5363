package taurus;

import android.view.ViewConfiguration;

import com.dorvador.ofdview.OFDView;

/**
 * Sets how far a swipe must go on the OFD viewer before it counts as a page scroll: the system's
 * paging slop, in portrait and landscape alike.
 */
public class ScrollController {
    private final OFDView ofdView;

    public ScrollController(OFDView ofdView) {
        this.ofdView = ofdView;
    }

    public void init() {
        int distance = ViewConfiguration.get(ofdView.getContext()).getScaledPagingTouchSlop();
        ofdView.setGestureDistance(distance, distance);
    }
}
