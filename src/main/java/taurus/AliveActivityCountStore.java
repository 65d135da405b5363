package taurus;

/**
 * The app monitor's record of how many activities are alive (created and not yet destroyed).
 * Shared by every store.
 */
class AliveActivityCountStore {

    private static volatile int aliveActivityCount;

    void setAliveActivityCount(int count) {
        aliveActivityCount = count;
    }
}
