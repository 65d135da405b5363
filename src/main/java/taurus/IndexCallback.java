/*
 * Callback that receives the current index after it changes.
 */
package taurus;

public interface IndexCallback {
	void onIndexChanged(int currentIndex);
}
