package taurus;

/**
 * Told when the notifications change.
 */
public interface NotificationChangeListener {
}
