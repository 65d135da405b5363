/*
 * Callback handed a View right after it is created.
 */
package taurus;

import android.view.View;

public interface LayoutListener {
	void onViewCreated(View view);
}
