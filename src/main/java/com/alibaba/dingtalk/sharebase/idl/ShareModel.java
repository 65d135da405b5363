package com.alibaba.dingtalk.sharebase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * A shared link as the share service carries it: its media (thumbnail) id, url, title and text.
 * Every field stays null when its index is absent.
 */
public final class ShareModel implements FieldDecoder {
    @FieldId(1)
    public String mediaId;
    @FieldId(2)
    public String url;
    @FieldId(3)
    public String title;
    @FieldId(4)
    public String content;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.mediaId = (String) value;
                return;
            case 2:
                this.url = (String) value;
                return;
            case 3:
                this.title = (String) value;
                return;
            case 4:
                this.content = (String) value;
                return;
            default:
                return;
        }
    }
}
