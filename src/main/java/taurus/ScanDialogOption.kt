/*
 * Holds the texts and click listeners for a scan dialog; the constructor is private, title and
 * message are read-only, and the text and listener properties can be set only inside the class.
 */
package taurus

import android.content.DialogInterface

class ScanDialogOption private constructor() {
    val title: String? = ""
    val message: String? = ""
    var positiveText: String? = ""
        private set
    var positiveListener: DialogInterface.OnClickListener? = null
        private set
    var negativeText: String? = ""
        private set
    var negativeListener: DialogInterface.OnClickListener? = null
        private set
}
