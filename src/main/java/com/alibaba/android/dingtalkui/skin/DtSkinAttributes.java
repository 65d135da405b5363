package com.alibaba.android.dingtalkui.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

import taurus.ColorSkinAttr;

/**
 * The skinnable colours of one view, by category (e.g. "skin_color"). Each colour is looked up in
 * the current skin under its skin attribute name, within the view's attribute group when one is
 * set, and falls back to the colour the view had. Skinning starts enabled.
 */
public class DtSkinAttributes {

    private final Map<String, String> attributeNames = new HashMap<>();
    private final Map<String, ColorStateList> defaultColors = new HashMap<>();
    private final Map<String, ColorSkinAttr> attrs = new HashMap<>();
    private String group;
    private boolean skinEnabled = true;

    public DtSkinAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * As the two-argument form, with skinning enabled or not from the start; null keeps it enabled.
     */
    public DtSkinAttributes(Context context, AttributeSet attrs, Boolean skinEnabled) {
        this(context, attrs);
        this.skinEnabled = skinEnabled == null || skinEnabled;
    }

    /**
     * The category is also the skin attribute name.
     */
    public void putColor(String category, ColorStateList defaultColor) {
        putColor(category, category, defaultColor);
    }

    public void putColor(String category, String skinAttrName, ColorStateList defaultColor) {
        attributeNames.put(category, skinAttrName);
        defaultColors.put(category, defaultColor);
        attrs.put(category, new ColorSkinAttr(group, category, skinAttrName, defaultColor));
    }

    /**
     * Moves every colour into the named attribute group of the skin.
     */
    public void setGroup(String group) {
        this.group = group;
        for (Map.Entry<String, String> entry : attributeNames.entrySet()) {
            String category = entry.getKey();
            attrs.put(category, new ColorSkinAttr(group, category, entry.getValue(), defaultColors.get(category)));
        }
    }

    /**
     * Null for a category never put.
     */
    public ColorSkinAttr getAttr(String category) {
        return attrs.get(category);
    }

    public boolean isSkinEnabled() {
        return skinEnabled;
    }

    public void setSkinEnabled(boolean skinEnabled) {
        this.skinEnabled = skinEnabled;
    }
}
