package taurus;

/**
 * Told when an unread badge, named by its key, changes.
 */
public interface UnReadBadgeChangeListener<K> {
}
