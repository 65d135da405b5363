/*
 * Serializable, generic confirmation result that carries a request id and a nullable list of
 * items.
 */
package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class ConfirmResult<T> : Serializable {
    var requestId: String? = null

    /**
     * fastjson reads and writes this list under the JSON name "data".
     */
    @JSONField(name = "data")
    var dataList: List<T>? = null

    companion object {
        private const val serialVersionUID: Long = 6678517913639273116L
    }
}
