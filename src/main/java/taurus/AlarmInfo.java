package taurus;

/**
 * Describes an alarm that is reported.
 */
public class AlarmInfo {
}
