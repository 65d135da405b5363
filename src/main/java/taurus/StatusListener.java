package taurus;

/**
 * Told when the desktop online status of any watched user has changed, so a list of users can
 * refresh the marks it shows.
 */
public interface StatusListener {
    void onDeviceStatusChange();
}
