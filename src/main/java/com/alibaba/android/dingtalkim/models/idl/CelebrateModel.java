package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * Wire form of a celebration effect: the words that trigger it, the images that fall, its type,
 * its quick-like buttons and the words that trigger it on pictures. CelebrateObject.fromIdl
 * converts it.
 */
public class CelebrateModel implements FieldDecoder {
    @FieldId(1)
    public List<String> keyWords;
    @FieldId(2)
    public List<String> fallImages;
    @FieldId(3)
    public Integer type;
    @FieldId(4)
    public List<QuickLikeModel> quickLikes;
    @FieldId(5)
    public List<String> picKeyWords;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.keyWords = (List) value;
                return;
            case 2:
                this.fallImages = (List) value;
                return;
            case 3:
                this.type = (Integer) value;
                return;
            case 4:
                this.quickLikes = (List) value;
                return;
            case 5:
                this.picKeyWords = (List) value;
                return;
            default:
                return;
        }
    }
}
