/*
 * Carries one hot-search topic and converts it to and from HotTopicModel by copying fields one at
 * a time. fromIdl and toIdl move the same nine fields, so a field added on one side has to be
 * added to both methods. The logMap and ext maps are assigned by reference, so both objects share
 * the same map instances after a conversion.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import com.alibaba.android.dingtalk.search.base.idl.model.HotTopicModel;

import java.io.Serializable;
import java.util.Map;

import taurus.NumberUtils;

public class HotTopicObject implements Serializable {

    private static final long serialVersionUID = -4082253710036999784L;

    /**
     * 热搜词名称
     */
    public String title;

    public String desc;

    /**
     * 地址
     */
    public String url;

    public String icon;

    /**
     * 热词标号
     */
    public String subDesc;

    /**
     * 自定义照参
     */
    public Map<String, String> logMap;

    public Map<String, String> ext;

    public String bizId;

    public long orgId;



    /**
     * Null input yields null instead of an empty object.
     */
    public static HotTopicObject fromIdl(HotTopicModel idlModel){

        if(idlModel == null){
            return null;
        }

        HotTopicObject model = new HotTopicObject();

        model.title = idlModel.title;
        model.desc = idlModel.desc;
        model.url = idlModel.url;
        model.icon = idlModel.icon;
        model.subDesc = idlModel.subDesc;
        model.logMap = idlModel.logMap;
        model.ext = idlModel.ext;
        model.bizId = idlModel.bizId;
        // The source orgId is boxed and run through NumberUtils.longValue before it is stored in
        // the primitive field; toIdl writes the primitive back directly.
        model.orgId = NumberUtils.longValue(Long.valueOf(idlModel.orgId));

        return model;
    }


    public static HotTopicModel toIdl(HotTopicObject model){

        if(model == null){
            return null;
        }

        HotTopicModel idlModel = new HotTopicModel();

        idlModel.title = model.title;
        idlModel.desc = model.desc;
        idlModel.url = model.url;
        idlModel.icon = model.icon;
        idlModel.subDesc = model.subDesc;
        idlModel.logMap = model.logMap;
        idlModel.ext = model.ext;
        idlModel.bizId = model.bizId;
        idlModel.orgId = model.orgId;

        return idlModel;
    }

}
