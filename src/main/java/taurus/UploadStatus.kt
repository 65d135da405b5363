/*
 * Serialises upload progress for the web side as an identifier plus a status object holding
 * progress, the finished flag and the media id. The status also carries encryption metadata,
 * converted by DiskUtils.toMetaJson, and a size, and each of these two is written only when
 * present. For example, ProgressStatus(40, false) gives
 * {"progress":40,"finished":false,"mediaId":""}.
 */
package taurus

import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

class UploadStatus(
    private val identifier: String,
    private val status: ProgressStatus
) : JsonConvertible {
    
    override fun toJson(): JSONObject {
        val json = JSONObject()
        json["identifier"] = identifier
        json["status"] = status.toJson()
        return json
    }

    class ProgressStatus(
        private var progress: Number,
        private var finished: Boolean,
        private var mediaId: String = "",
        private var ext: EncryptMeta? = null,
        private var size: Long = 0
    ) : JsonConvertible {
        
        override fun toJson(): JSONObject {
            val json = JSONObject()
            json["progress"] = progress
            json["finished"] = finished
            json["mediaId"] = mediaId
            // The "ext" key is left out entirely when no metadata is set.
            ext?.let { 
                json["ext"] = DiskUtils.toMetaJson(it) 
            }
            // size is only reported once it is known
            if (size > 0) {
                json["size"] = size
            }
            return json
        }
    }
}
