/*
 * Callback handed a result of any type as an Object.
 */
package taurus;

public interface ResultCallback9 {
	void onResult(final Object result);
}
