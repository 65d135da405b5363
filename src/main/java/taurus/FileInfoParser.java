/*
 * Maps the JSON payload of an image, file or video message to a FileInfo. Fields are copied from
 * message-specific keys, and msgType is set to "image", "file" or "video". When a primary key is
 * missing or empty, a fallback key or a derived name is used.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.model.track.FileInfo;

public class FileInfoParser {
    public static FileInfo fromImageJson(JSONObject jsonObject) {
        FileInfo fileInfo = new FileInfo();

        // image_name takes precedence; fileName is read only when image_name is missing or empty.
        fileInfo.fileName = jsonObject.getString("image_name");
        if(TextUtils.isEmpty(fileInfo.fileName)){
            fileInfo.fileName = jsonObject.getString("fileName");
        }
        fileInfo.mediaId = jsonObject.getString("image_mediaId");
        fileInfo.msgType = "image";
        fileInfo.thumbMediaId = jsonObject.getString("thumbnail_mediaId");

        return fileInfo;
    }

    public static FileInfo fromFileJson(JSONObject jsonObject) {
        FileInfo fileInfo = new FileInfo();

        fileInfo.toDentryId = jsonObject.getString("file");
        // The Android-specific source dentry id is preferred; the generic from_dentryId is the
        // fallback.
        fileInfo.fromDentryId = jsonObject.getString("from_dentryId_android");
        if (TextUtils.isEmpty(fileInfo.fromDentryId)) {
            fileInfo.fromDentryId = jsonObject.getString("from_dentryId");
        }
        fileInfo.mediaId = jsonObject.getString("mediaId");
        fileInfo.fileName = jsonObject.getString("fileName");
        fileInfo.msgType = "file";

        return fileInfo;
    }

    public static FileInfo fromVideoJson(JSONObject jsonObject) {
        FileInfo fileInfo = new FileInfo();

        fileInfo.fileName = jsonObject.getString("fileName");
        fileInfo.mediaId = jsonObject.getString("video");
        fileInfo.msgType = "video";
        fileInfo.thumbMediaId = jsonObject.getString("coverPic");

        // Without a fileName, the name is built from the media id and fileType. For example, abc
        // and mp4 give abc.mp4, while a missing fileType gives abc.null, because string
        // concatenation prints null.
        if(TextUtils.isEmpty(fileInfo.fileName)){
            String fileType = jsonObject.getString("fileType");
            fileInfo.fileName = fileInfo.mediaId+"."+fileType;
        }

        return fileInfo;
    }
}
