package taurus;

/**
 * The application-wide usage tracker that the host hands to AppContext2 (setTracker/getTracker).
 */
public interface Tracker {
}
