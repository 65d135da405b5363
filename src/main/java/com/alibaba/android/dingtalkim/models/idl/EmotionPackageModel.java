/*
 * decode maps field numbers 1 to 7 onto the id, name, description, icon, package media, price and
 * order fields, in that order, casting each value to its field's type.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * One sticker package of the store: its id, texts, icon and the zip's media id.
 */
public final class EmotionPackageModel implements FieldDecoder {
    @FieldId(1)
    public Long packageId;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public String description;
    @FieldId(4)
    public String iconMediaId;
    @FieldId(5)
    public String packageMediaId;
    /**
     * price is boxed, so a package whose answer omits field 6 has a null price rather than zero.
     */
    @FieldId(6)
    public Long price;
    /**
     * order comes from field 7 and, like every field here, stays null when it is absent, so
     * unboxing it needs a null check.
     */
    @FieldId(7)
    public Integer order;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.packageId = (Long) value;
                break;
            case 2:
                this.name = (String) value;
                break;
            case 3:
                this.description = (String) value;
                break;
            case 4:
                this.iconMediaId = (String) value;
                break;
            case 5:
                this.packageMediaId = (String) value;
                break;
            case 6:
                this.price = (Long) value;
                break;
            case 7:
                this.order = (Integer) value;
                break;
            default:
                break;
        }
    }
}
