/*
 * Callback for a menu selection, given the dialog and the chosen index.
 */
package taurus;

import android.content.DialogInterface;

public interface MenuClickListener {
    void onMenuClick( DialogInterface dialog, int which);
}
