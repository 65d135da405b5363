/*
 * Callback that receives the picked Date together with the View involved.
 */
package taurus;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
	void onTimeSelect(Date date, View v);
}
