package taurus;

/**
 * Tracks the pull of a pull-to-refresh layout: the header height, the content offset and the
 * finger movement. getCurrentPercent() is the pull progress (offset / header height) and
 * getRatioOfHeaderHeightToRefresh() the progress at which a release starts the refresh.
 */
public class PtrIndicator {
    private int headerHeight;
    private int currentPos;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private float resistance = 1.7f;
    private float lastMoveX;
    private float lastMoveY;
    private float offsetX;
    private float offsetY;
    private boolean underTouch;
    private int refreshOffset;

    public float getCurrentPercent() {
        return headerHeight == 0 ? 0 : currentPos * 1f / headerHeight;
    }

    public float getRatioOfHeaderHeightToRefresh() {
        return ratioOfHeaderHeightToRefresh;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getOffsetToRefresh() {
        if (refreshOffset > 0) {
            return refreshOffset;
        }
        return (int) (headerHeight * ratioOfHeaderHeightToRefresh);
    }

    /** A fixed pull distance that starts the refresh, instead of the header height ratio. */
    public void setRefreshOffset(int offset) {
        refreshOffset = offset;
    }

    public int getCurrentPosY() {
        return currentPos;
    }

    public void setCurrentPos(int pos) {
        currentPos = pos;
    }

    public boolean isInStartPosition() {
        return currentPos == 0;
    }

    public boolean isOverOffsetToRefresh() {
        return currentPos >= getOffsetToRefresh();
    }

    public boolean isUnderTouch() {
        return underTouch;
    }

    public void onPressDown(float x, float y) {
        underTouch = true;
        lastMoveX = x;
        lastMoveY = y;
    }

    /** Records a move; the vertical offset is divided by the resistance. */
    public void onMove(float x, float y) {
        offsetX = x - lastMoveX;
        offsetY = (y - lastMoveY) / resistance;
        lastMoveX = x;
        lastMoveY = y;
    }

    public void onRelease() {
        underTouch = false;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }
}
