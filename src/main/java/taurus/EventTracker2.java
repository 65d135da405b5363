/*
 * Takes report calls and does nothing with them; the body is empty.
 */
package taurus;

public class EventTracker2 {

	public static void report(String prefix, String messageType, String category, String act) {
	}
}
