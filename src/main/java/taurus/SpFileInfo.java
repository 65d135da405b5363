/*
 * Reads a file's space location from the sp_store_path private extension of a message, keeping
 * four JSON string fields that isValid requires to be present.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;

public class SpFileInfo {
    private String spaceId;
    private String dentryId;
    private String parentId;
    private String filePathMd5;

    /**
     * Returns null for a null message, an empty extension or a null parse result; otherwise the
     * fields are copied even when keys are missing, so callers check isValid.
     */
    public static SpFileInfo fromMessage(Message message) {
        if (message == null) {
            return null;
        }
        String spStorePath = message.privateExtension("sp_store_path");
        if (TextUtils.isEmpty(spStorePath)) {
            return null;
        }

        JSONObject data = JsonUtils.parseObject(spStorePath);
        if (data == null) {
            return null;
        }
        SpFileInfo spFileInfo = new SpFileInfo();
        spFileInfo.spaceId = data.getString("spaceId");
        spFileInfo.dentryId = data.getString("dentryId");
        spFileInfo.parentId = data.getString("parentId");
        // The JSON key is spelled filePathMD5, unlike the field name.
        spFileInfo.filePathMd5 = data.getString("filePathMD5");
        return spFileInfo;
    }

    public boolean isValid() {
        // False if any of the four ids is null or empty.
        return !TextUtils.isEmpty(spaceId) && !TextUtils.isEmpty(dentryId) && !TextUtils.isEmpty(parentId) && !TextUtils.isEmpty(filePathMd5);
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getDentryId() {
        return dentryId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getFilePathMd5() {
        return filePathMd5;
    }
}
