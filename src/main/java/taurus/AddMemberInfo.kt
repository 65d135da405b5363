/*
 * Holds a conversation id and a list of user ids, and copies both into a new AddMemberParam
 * through a static converter that returns null for null input.
 */
package taurus

import com.alibaba.android.dingtalkim.models.idl.AddMemberParam
import kotlin.jvm.JvmStatic

class AddMemberInfo() {
    var cid: String? = null
    var uids: List<Long>? = null

    companion object {
        @JvmStatic
        fun toAddMemberParam(info: taurus.AddMemberInfo?) : AddMemberParam? {
            if (info == null) {
                return null
            }
            var param: AddMemberParam? = AddMemberParam()
            param?.cid = info.cid
            param?.uids = info.uids
            return param
        }
    }
}
