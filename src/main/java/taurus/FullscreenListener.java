package taurus;

/** Asked by the OFD viewer to hide (true) or show (false) the bars around it. */
public interface FullscreenListener {
    void toggleBars(boolean hide);
}
