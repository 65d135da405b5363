/*
 * Converts a fastjson array of token objects into UploadTokenInfo instances, one per element and
 * in the same order. Each element's optional fileInfo object is copied field by field into a
 * FileInfo2. Every top-level string value is also stored on the token through put.
 */
package taurus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.tlog.protocol.model.reply.base.UploadTokenInfo;

import java.util.Map;

public class UploadTokenInfoParser {

    public static UploadTokenInfo[] parseTokenInfos(JSONArray jsonArray) {
        // An empty array gives an empty result; a null array throws NullPointerException at
        // size().
        UploadTokenInfo[] tokenInfos = new UploadTokenInfo[jsonArray.size()];
        for (int i =0;i<jsonArray.size();i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);
            UploadTokenInfo tokenInfo = new UploadTokenInfo();
            // Only the keys present in fileInfo are copied, so missing ones stay null on the
            // FileInfo2.
            if(jsonObject.containsKey("fileInfo")) {
                JSONObject fileInfo = jsonObject.getJSONObject("fileInfo");
                FileInfo2  fileInfo2 = new FileInfo2();
                if (fileInfo.containsKey("fileName")) {
                    fileInfo2.fileName = fileInfo.getString("fileName");
                }
                if (fileInfo.containsKey("absolutePath")) {
                    fileInfo2.absolutePath = fileInfo.getString("absolutePath");
                }
                if (fileInfo.containsKey("lastModified")) {
                    // The boxed Long keeps an absent field as null, separate from a real zero.
                    fileInfo2.lastModified = fileInfo.getLong("lastModified");
                }
                if (fileInfo.containsKey("contentLength")) {
                    fileInfo2.contentLength = fileInfo.getLong("contentLength");
                }
                if (fileInfo.containsKey("contentType")) {
                    fileInfo2.contentType = fileInfo.getString("contentType");
                }
                if (fileInfo.containsKey("contentMD5")) {
                    fileInfo2.contentMD5 = fileInfo.getString("contentMD5");
                }
                if (fileInfo.containsKey("contentEncoding")) {
                    fileInfo2.contentEncoding = fileInfo.getString("contentEncoding");
                }
                tokenInfo.fileInfo = fileInfo2;
            }
            // Every top-level entry is scanned, fileInfo included, but only String values are
            // kept. For example, {"a":"x","n":5} stores only a, while numbers, booleans and nested
            // objects are dropped.
            for (Map.Entry<String,Object> entry:jsonObject.entrySet()) {
                String key = entry.getKey();
                Object val = entry.getValue();

                if (val instanceof String) {
                    tokenInfo.put(key, String.valueOf(val));
                }
            }

            tokenInfos[i] = tokenInfo;
        }

        return tokenInfos;
    }
}
