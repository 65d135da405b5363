/*
 * Describes whether a scan dialog is shown and with which title, content and confirm text; the
 * constructor is private, so instances come only from the companion factories.
 */
package taurus

class ScanDialogSpec private constructor(
    val showDialog: Boolean,
    val title: String,
    val content: String,
    val confirmText: String
) {
    companion object {
        /**
         * Returns a spec with showDialog false and every text empty.
         */
        fun noDialog2(): ScanDialogSpec {
            return ScanDialogSpec(false, "", "", "")
        }

        /**
         * Produces a visible dialog with only content; the title and confirm text stay empty.
         */
        @Deprecated("this method is deprecated, use noDialog(), and show dialog by ScanController.")
        fun withContent(content: String): ScanDialogSpec {
            return ScanDialogSpec(true, "", content, "")
        }

        @Deprecated("this method is deprecated, use noDialog(), and show dialog by ScanController.")
        fun withTitleAndContent(title: String, content: String): ScanDialogSpec {
            return ScanDialogSpec(true, title, content, "")
        }
    }
}
