/*
 * A no-op click listener used as the negative button of the quit confirmation dialog.
 */
package taurus

import android.content.DialogInterface

internal object QuitCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
