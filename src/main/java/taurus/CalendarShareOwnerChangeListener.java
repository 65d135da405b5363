package taurus;

/**
 * Told when the owner of a shared calendar changes; the calendar module calls it.
 */
public interface CalendarShareOwnerChangeListener {
}
