package taurus;

/**
 * The app monitor's record of the background state: whether the app is in the background, and
 * whether it has stayed there long enough (5 minutes, see PageStateTracker) to count as fully in
 * the background. Shared by every store.
 */
class BackgroundStateStore {

    private static volatile boolean inBackground;
    private static volatile boolean fullInBackground;

    void setInBackground(boolean value) {
        inBackground = value;
    }

    void setFullInBackground(boolean value) {
        fullInBackground = value;
    }
}
