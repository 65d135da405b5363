package taurus;

/**
 * Told when the user's latest schedule event changes; the calendar module calls it.
 */
public interface OnLatestScheduleChangeListener {
}
