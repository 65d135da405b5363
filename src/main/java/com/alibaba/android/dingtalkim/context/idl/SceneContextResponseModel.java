/*
 * The wire form of one scene's context answer; SceneContextObject.fromIdl copies it, turning
 * sceneType into a SceneContextType (null when unknown) and a null version or expire into 0.
 */
package com.alibaba.android.dingtalkim.context.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class SceneContextResponseModel implements FieldDecoder {
    @FieldId(1)
    public String sceneId;
    @FieldId(2)
    public String sceneType;
    /**
     * Boxed, so an absent version stays null here until fromIdl defaults it to 0.
     */
    @FieldId(3)
    public Long version;
    @FieldId(4)
    public Long expire;
    @FieldId(5)
    public String language;
    @FieldId(6)
    public String data;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.sceneId = (String) value;
                break;
            case 2:
                this.sceneType = (String) value;
                break;
            case 3:
                this.version = (Long) value;
                break;
            case 4:
                this.expire = (Long) value;
                break;
            case 5:
                this.language = (String) value;
                break;
            case 6:
                this.data = (String) value;
                break;
            // Any other tag is ignored and leaves the fields as they were.
            default:
                break;
        }
    }
}
