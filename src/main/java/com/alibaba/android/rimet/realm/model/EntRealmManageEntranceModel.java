/*
 * Describes an entry into tenant management: a link plus disable, purchase-status and skin flags.
 * decode assigns each of them from its field id.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class EntRealmManageEntranceModel implements FieldDecoder {
    @FieldId(value = 1)
    public String link;
    @FieldId(value = 2)
    public Boolean disable;
    @FieldId(value = 3)
    public Integer buyStatus;
    /**
     * Primitive, so it reads false before decoding, while the boxed fields start as null.
     */
    @FieldId(value = 4)
    public boolean freeSkinDisable;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1: {
                link = (String)value;
                break;
            }
            case 2: {
                disable = (Boolean)value;
                break;
            }
            case 3: {
                buyStatus = (Integer)value;
                break;
            }
            case 4: {
                // The cast Boolean is unboxed into a primitive, so a null value for id 4 throws
                // NullPointerException.
                freeSkinDisable = (Boolean)value;
                break;
            }
            default: {
                break;
            }
        }
    }
}
