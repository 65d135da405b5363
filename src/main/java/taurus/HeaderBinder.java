/*
 * Supplies a header view and accepts the SessionHeaderManager that owns it.
 */
package taurus;

import android.view.View;

public interface HeaderBinder {
	public void bindHeaderManager(SessionHeaderManager headerManager);
	public View getView();
}
