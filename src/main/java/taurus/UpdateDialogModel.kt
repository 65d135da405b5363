/*
 * An immutable data class that bundles an update dialog's nullable activity, tips resource and
 * behaviour flags.
 */
package taurus

import android.app.Activity

data class UpdateDialogModel(
        val activity: Activity?,
        val alertTipsRes: Int?,
        val isCancelable: Boolean?,
        val isFinishAfterAction: Boolean?,
        val shouldNavToUpdate: Boolean?
)
