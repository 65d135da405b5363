package taurus;

import android.view.View;
import android.widget.PopupWindow;

public interface PopupClickListener {
	/**
	 * Click callback for a popup entry: the view, its tag, an extra integer and the PopupWindow
	 * showing it.
	 */
	void onClick(View view, String tag, int extra ,PopupWindow popupWindow);
}
