package taurus

import android.content.DialogInterface

/**
 * Used for the cancel button: clicking it runs no extra logic.
 */
internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {}
}
