/*
 * Carries the fields of a custom group icon and converts them to and from CustomIconModel, field
 * by field, so the two can round-trip.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.CustomIconModel;

import java.io.Serializable;

import taurus.BaseStringUtils;

public class CustomIconObject implements Serializable {
    private static final long serialVersionUID = 7935735990446177419L;

    public String customIconMediaId;

    public String customIconColor;

    public String customIconContent;

    public int customIconStyle;

    /**
     * Returns null for a null model; the string fields are copied by reference and the style goes
     * through BaseStringUtils.intValue into a primitive.
     */
    public static CustomIconObject fromIdl(CustomIconModel customIconModel) {
        if (customIconModel == null) {
            return null;
        }

        CustomIconObject customIconObject = new CustomIconObject();
        customIconObject.customIconMediaId = customIconModel.customIconMediaId;
        customIconObject.customIconContent = customIconModel.customIconContent;
        customIconObject.customIconColor = customIconModel.customIconColor;
        customIconObject.customIconStyle = BaseStringUtils.intValue(customIconModel.customIconStyle);

        return customIconObject;
    }

    /**
     * Returns null for null input; each field is assigned back, so the output mirrors fromIdl
     * field for field.
     */
    public static CustomIconModel toIdl(CustomIconObject customIconObject) {
        if (customIconObject == null) {
            return null;
        }

        CustomIconModel customIconModel = new CustomIconModel();
        customIconModel.customIconMediaId = customIconObject.customIconMediaId;
        customIconModel.customIconColor = customIconObject.customIconColor;
        customIconModel.customIconContent = customIconObject.customIconContent;
        // The primitive style is assigned directly, so a style of 0 is sent as 0, not as absent.
        customIconModel.customIconStyle = customIconObject.customIconStyle;

        return customIconModel;
    }
}
