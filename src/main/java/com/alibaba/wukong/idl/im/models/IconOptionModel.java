/*
 * Describes an icon choice as an Integer type plus two nested option models, automatic and custom,
 * each filled through decode by its FieldId number.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name icon选项
 */
public final class IconOptionModel implements FieldDecoder {

    /**
     * The numeric type values are not interpreted here, and decode sets both option members
     * whatever this value is.
     */
    @FieldId(1)
    public Integer type;

    /**
     * @name 自动头像选项
     */
    @FieldId(2)
    public AutomaticIconModel automaticIcon;

    /**
     * @name 自定义icon选项
     */
    @FieldId(3)
    public CustomIconModel customIcon;

    /**
     * Tags 2 and 3 need ready-built model instances, and other tags are ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.type = (Integer) value;
                break;
            case 2:
                this.automaticIcon = (AutomaticIconModel) value;
                break;
            case 3:
                this.customIcon = (CustomIconModel) value;
                break;
        }
    }
}
