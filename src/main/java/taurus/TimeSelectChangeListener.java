/*
 * Callback fired with no arguments when the time selection changes.
 */
package taurus;

public interface TimeSelectChangeListener {
	void onTimeSelectChanged();
}
