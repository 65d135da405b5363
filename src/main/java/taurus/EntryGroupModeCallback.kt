/*
 * Turns the pay-group service's entry-mode reply into a PayGroupEntry before it reaches the
 * caller's DataCallback2, through ConvertingCallback's convertDo hook.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.paygroup.idl.models.EntryGroupModel

class EntryGroupModeCallback(callback: DataCallback2<PayGroupEntry?>) :
    ConvertingCallback<EntryGroupModel?, PayGroupEntry?>(callback) {
    override fun convertDo(model: EntryGroupModel?): PayGroupEntry? {
        return convertEntryGroup(model)
    }

    fun convertEntryGroup(model: EntryGroupModel?): PayGroupEntry? {
        return PayGroupEntry.fromModel(model)
    }
}
