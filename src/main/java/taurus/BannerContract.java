package taurus;

/**
 * What the chat screen's banners listen to.
 */
public final class BannerContract {

    private BannerContract() {
    }

    /** A banner whose countdown follows the screen's alert timer. */
    public interface AlertListener {
        void onTimerTrigger();
    }

    /** A banner told when its alert is set or cleared. */
    public interface TimerListener {
        void updateAlert(boolean alerted);
    }
}
