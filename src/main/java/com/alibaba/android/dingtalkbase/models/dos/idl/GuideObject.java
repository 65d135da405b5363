/*
 * Serializable, Gson-exposed copy of GuideModel, built by fromIDLModel so callers get primitive
 * booleans instead of nullable Boolean wrappers.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.NumberUtils;

public class GuideObject implements Serializable{

    private static final long serialVersionUID = -4494231490934452666L;
    /**
     * 引导呈现的文字
     */
    @Expose
    public String msg;

    @Expose
    public String url;

    @Expose
    public boolean showXpn;

    @Expose
    public boolean showGuide;

    /**
     * IDL转化为Object
     */

    public static GuideObject fromIDLModel(GuideModel model) {
        // A null model still yields a non-null object, with null strings and both flags false by
        // Java default.
        GuideObject objects = new GuideObject();
        if (model != null) {
            objects.msg = model.msg;
            objects.url = model.url;
            objects.showXpn = NumberUtils.toBoolean(model.showXpn);
            objects.showGuide = NumberUtils.toBoolean(model.showGuide);
        }
        return objects;
    }
}
