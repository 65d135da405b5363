/*
 * Callback that receives the Date a user picked.
 */
package taurus;

import java.util.Date;

public interface DateCallback {
	void onDateSelected(Date date);
}
