// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: the scroll, fling and zoom
// animations of an OFDView. It moves and zooms at once, without animating.
package taurus;

import com.dorvador.ofdview.OFDView;

public class AnimationManager {
    private final OFDView view;

    public AnimationManager(OFDView view) {
        this.view = view;
    }

    public void stopAll() {
    }

    public void stopFling() {
    }

    public boolean isScrolling() {
        return false;
    }

    public void startYAnimation(float yOffset, float yOffsetTo, JumpCallback callback, boolean smooth) {
        view.moveTo(view.getCurrentXOffset(), yOffsetTo, false);
    }

    public void startXAnimation(float xOffset, float xOffsetTo, JumpCallback callback) {
        view.moveTo(xOffsetTo, view.getCurrentYOffset(), false);
    }

    public void startXYAnimation(float velocityX, float velocityY, float xOffset, float yOffset) {
        view.moveTo(xOffset, yOffset, false);
    }

    public void startZoomAnimation(float centerX, float centerY, float zoomFrom, float zoomTo) {
        view.zoomTo(zoomTo);
    }

    public void startFlingAnimation(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
    }
}
