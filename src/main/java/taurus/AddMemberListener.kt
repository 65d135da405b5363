/*
 * Receives a chooser's outcome: onConfirm with the ConfirmResult parsed from the onOk event, and
 * onCancel with the CancelResult from the onCancel event.
 */
package taurus

import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.CancelResult
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.ConfirmResult

interface AddMemberListener<Any> {
    fun onConfirm(confirmResult: ConfirmResult<Any>)

    fun onCancel(cancelResult: CancelResult)
}
