/*
 * Decodes fields by index: index 1 sets version, to null if the value is not a Long, and other
 * indexes are ignored.
 */
package com.alibaba.android.dingtalkim.topic.model

import com.laiwang.idl.FieldId
import taurus.FieldDecoder

class GroupConvTopicEmotionReplyResponse : FieldDecoder {

    @FieldId(1) @JvmField var version: Long? = null

    override fun decode(idx: Int, value: Any?) {
        if(idx == 1){
            version = value as? Long
        }
    }

}
