/*
 * Maps TagInfoModel objects into UserTag values that keep only tagCode, either one model at a time
 * or as a whole list.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.idl.TagInfoModel

import java.util.ArrayList

class UserTag() {
    var tagCode: String? = null

    companion object {
        fun fromModel(model: TagInfoModel?): taurus.UserTag? {
            if(model != null) {
                val data = taurus.UserTag()
                data.tagCode = model.tagCode
                return data
            } else {
                return null
            }
        }

        fun fromModels(list: List<TagInfoModel>?): List<taurus.UserTag>? {
            // Null or empty input returns null rather than an empty list, so callers must handle
            // both outcomes.
            if(list == null || list.isEmpty()) {
                return null
            }

            val result = ArrayList<taurus.UserTag>()
            for(model in list) {
                val data = fromModel(model)
                if(data != null) {
                    result.add(data)
                }
            }
            return result
        }
    }
}
