/*
 * Builds the JSON payload for an upload entry: an identifier plus a nested file object, as in
 * {"identifier":"u1","file":{"name":"a.txt","size":12,"createdTime":1}}.
 */
package taurus

import com.alibaba.fastjson.JSONObject

data class UploadData(
    private val identifier: String,

    private val file: FileInfo2
) : JsonConvertible {
    
    override fun toJson(): JSONObject {
        val json = JSONObject()
        json["identifier"] = identifier
        json["file"] = file.toJson()
        return json
    }

    /**
     * Size and createdTime are typed as Number, so Int or Long values are written as given.
     */
    class FileInfo2(
        private val name: String,
        private val size: Number,
        private val createdTime: Number
    ) : JsonConvertible {
        
        override fun toJson(): JSONObject {
            val json = JSONObject()
            json["name"] = name
            json["size"] = size
            json["createdTime"] = createdTime
            return json
        }
    }
}
