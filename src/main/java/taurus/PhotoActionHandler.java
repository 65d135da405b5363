/*
 * Handler invoked with the hosting activity and the clicked item view when a photo item is
 * clicked.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public interface PhotoActionHandler {

    public void handleClick(Activity activity, View itemView);
}
