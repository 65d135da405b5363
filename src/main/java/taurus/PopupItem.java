/*
 * Base for one popup list entry: a fixed label plus a createView hook that PopupListAdapter calls
 * to build the row.
 */
package taurus;

import android.content.Context;
import android.view.View;

public abstract class PopupItem {

	protected final String label;

	protected PopupItem(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public abstract View createView(Context context);
}
