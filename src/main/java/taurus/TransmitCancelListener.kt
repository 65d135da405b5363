/*
 * A no-op click listener used as the cancel button of the ownership transfer dialog.
 */
package taurus

import android.content.DialogInterface

internal object TransmitCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
