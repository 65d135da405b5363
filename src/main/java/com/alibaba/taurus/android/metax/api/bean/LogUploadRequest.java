/*
 * Holds a log upload request made of business type, media id, extensions and file type. decode
 * assigns each field by its @FieldId index.
 */
package com.alibaba.taurus.android.metax.api.bean;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public class LogUploadRequest implements FieldDecoder {

    /**
     * bizType 日志的业务类型
     */
    @FieldId(1)
    public String bizType;

    @FieldId(2)
    public String mediaId;

    @FieldId(3)
    public Map<String, String> extensions;

    @FieldId(4)
    public String fileType;

    @Override
    public void decode(int index, Object value) {
        // Unknown indexes are ignored, and null clears a field. The raw Map cast leaves entry
        // types unchecked.
        switch (index) {
            case 1:
                this.bizType = (String) value;
                break;
            case 2:
                this.mediaId = (String) value;
                break;
            case 3:
                this.extensions = (Map) value;
                break;
            case 4:
                this.fileType = (String) value;
                break;
        }
    }
}
