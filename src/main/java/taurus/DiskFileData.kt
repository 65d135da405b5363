/*
 * Serialises a DiskFile into a JSON object with five of its properties (creation time, extension,
 * modified time, name, size) nested under a "file" key, such as
 * {"file":{"name":"a.pdf","size":10,...}}.
 */
package taurus

import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.disk.interfaze.model.DiskFile

class DiskFileData(
    private val file: DiskFile
) : JsonConvertible {

    override fun toJson(): JSONObject {
        val json = JSONObject()
        val fileJson = JSONObject()
        fileJson["createTime"] = file.createTime
        fileJson["extension"] = file.extension
        fileJson["modifiedTime"] = file.modifiedTime
        fileJson["name"] = file.name
        fileJson["size"] = file.size
        json["file"] = fileJson
        return json
    }
}
