package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.BusinessItemModel;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A work item shown in a chat's one-box: its title (with bold ranges), text, icon, the page it
 * opens and the further actions it offers.
 */
public class BusinessItemObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public List<FormatObject> titleFormat;
    public String content;
    public String icon;
    public String url;
    public long createAt;
    /** Who created the item; 3 is a system-created one. */
    public int creatorType;
    public List<BusinessItemObject> actions;

    /** Null for a null model. */
    public static BusinessItemObject fromIdlModel(BusinessItemModel model) {
        if (model == null) {
            return null;
        }
        BusinessItemObject object = new BusinessItemObject();
        object.id = model.id != null ? String.valueOf(model.id) : null;
        object.title = model.title;
        if (!TextUtils.isEmpty(model.titleFormat)) {
            try {
                object.titleFormat = JSON.parseArray(model.titleFormat, FormatObject.class);
            } catch (Exception e) {
                object.titleFormat = null;
            }
        }
        object.content = model.content;
        object.icon = model.icon;
        object.url = model.url;
        object.createAt = model.createAt != null ? model.createAt : 0L;
        object.creatorType = model.creatorType != null ? model.creatorType : 0;
        if (model.actions != null) {
            object.actions = new ArrayList<>();
            for (BusinessItemModel action : model.actions) {
                BusinessItemObject item = fromIdlModel(action);
                if (item != null) {
                    object.actions.add(item);
                }
            }
        }
        return object;
    }
}
