/*
 * The wire form of one scene context request, built by SceneContextRequestObject.toIdls and sent
 * in a batch through getContextData; decode sets each field by its FieldId tag.
 */
package com.alibaba.android.dingtalkim.context.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class SceneContextRequestModel implements FieldDecoder {
    @FieldId(1)
    public String sceneId;
    @FieldId(2)
    public String sceneType;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.sceneId = (String) value;
                break;
            case 2:
                this.sceneType = (String) value;
                break;
            // Any tag other than 1 or 2 is ignored and leaves both fields as they were.
            default:
                break;
        }
    }
}
